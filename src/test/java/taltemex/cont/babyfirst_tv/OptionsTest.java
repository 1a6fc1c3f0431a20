/*
 * Drives the options menu, the info panel, the music switch and the events popup on a launched
 * activity by clicking and pressing back, and checks what each action opens and what back closes.
 * The launch, button lookup, idling, waiting, audio focus, server folder, activity and controller
 * all come from the inherited helpers. Whether the current page accepts touch is checked
 * throughout as the sign that an overlay sits on top of it.
 */
package taltemex.cont.babyfirst_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import IU.Layer.KidsButton;
import IU.Util.Setting;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.SoundManager;

import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;

public class OptionsTest extends HostTest
{
	/**
	 * Depth-first search of the view tree for any TextView whose text contains the given
	 * substring. It returns true at the first match and false once the whole subtree is searched,
	 * so a leaf that is neither a TextView nor a group gives false.
	 */
	private static boolean shows(View root, String text)
	{
		if(root instanceof TextView && ((TextView) root).getText().toString().contains(text))
		{
			return true;
		}
		if(root instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				if(shows(((ViewGroup) root).getChildAt(i), text))
				{
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void infoShowsTheAppAndBackClosesIt()
	{
		launch();
		button(BmaManager.frame, "Options").performClick();
		button(BmaManager.frame, "Info").performClick();
		idle(10);
		assertNotNull(activity.InfoFramlayout);
		assertTrue(shows(activity.InfoFramlayout, "Baby TV"));
		assertTrue(shows(activity.InfoFramlayout, "Version 1.0"));
		// While the info panel is open the page beneath must refuse touch, and the options menu
		// must already be shut.
		assertFalse(BmaManager.getInstance().currentPage.isTouchEnable());
		assertFalse("Info closed the options", BmaManager.getInstance().mainOptionButton.is_mainOptionOpen);

		activity.onBackPressed();
		idle(10);
		assertNull(activity.InfoFramlayout);
		assertTrue(BmaManager.getInstance().currentPage.isTouchEnable());
		// Back with the panel open only removes the panel and gives touch back; it must not finish
		// the activity.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void musicOffStaysOffAndBackClosesTheOptions()
	{
		launch();
		// Music is expected to be playing straight after launch, so the off switch below has
		// something to stop.
		assertTrue(SoundManager.getinstance().isPlaying());
		button(BmaManager.frame, "Options").performClick();
		button(BmaManager.frame, "Music on").performClick();
		assertFalse(SoundManager.getinstance().isPlaying());
		assertNotNull(button(BmaManager.frame, "Music off"));

		activity.onBackPressed();
		assertFalse(BmaManager.getInstance().mainOptionButton.is_mainOptionOpen);
		assertNull(button(BmaManager.frame, "Music off"));

		// Tears the activity down and launches it again, so the checks that follow prove the off
		// choice outlives the activity.
		controller.pause().stop().destroy();
		launch();
		assertFalse(SoundManager.getinstance().check_bgm_on());
		assertFalse(SoundManager.getinstance().isPlaying());
		controller.pause();
		controller.resume();
		assertFalse("resuming leaves the music off", SoundManager.getinstance().isPlaying());
		// A transient loss followed by a gain goes through the focus listener's regain path; the
		// music must still stay off.
		focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertFalse("so does getting the audio focus back", SoundManager.getinstance().isPlaying());
	}

	@Test
	public void anEventOpensItsPageAndBackLeavesIt() throws Exception
	{
		// Serves exactly one event with an empty POST_URL from the test's server folder.
		write(new File(server, "events.json"), "[{\"title\": \"Summer\", \"URL\": \"https://example.com/summer\", \"POST_URL\": \"\"}]");
		launch();
		// The events arrive asynchronously, so this waits until the list holds the single event
		// written above.
		waitFor(() -> BmaManager.getInstance().newPopupInfo.events.size() == 1);
		KidsButton kids = BmaManager.getInstance().kidsbutton;
		kids.performClick();
		assertTrue(kids.popupKidsworld.getVisible());
		assertFalse(BmaManager.getInstance().currentPage.isTouchEnable());
		// Back with the popup open clears kids.popupKidsworld to null and gives touch back to the
		// page.
		activity.onBackPressed();
		assertNull("back closed the events", kids.popupKidsworld);
		assertTrue(BmaManager.getInstance().currentPage.isTouchEnable());
		kids.performClick();
		button(kids.popupKidsworld, "Summer").performClick();
		idle(10);
		assertNull(kids.popupKidsworld);

		WebView web = (WebView) activity.m_webView.getChildAt(0);
		assertEquals("https://example.com/summer", shadowOf(web).getLastLoadedUrl());
		assertFalse(BmaManager.getInstance().currentPage.isTouchEnable());
		// the user follows a link on the page
		shadowOf(web).pushEntryToHistory("https://example.com/summer");
		shadowOf(web).pushEntryToHistory("https://example.com/summer/prize");
		// With two history entries the web view can go back once. The first back therefore only
		// steps back in the page and keeps the view, and the second back removes it.
		activity.onBackPressed();
		idle(10);
		assertNotNull("back went back in the page's history", activity.m_webView);
		activity.onBackPressed();
		idle(10);
		assertNull(activity.m_webView);
		assertTrue(BmaManager.getInstance().currentPage.isTouchEnable());

		// Points the popup URL at a file this test never writes and waits with join for the
		// refresh. The popup must then show the no_event text instead of an event.
		Setting.POPUP_URL = new File(server, "missing.json").toURI().toString();
		BmaManager.getInstance().newPopupInfo.RequsetJsonData().join();
		kids.performClick();
		assertTrue(shows(kids.popupKidsworld, activity.getString(R.string.no_event)));
	}
}
