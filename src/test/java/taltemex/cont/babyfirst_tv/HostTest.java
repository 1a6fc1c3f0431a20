/*
 * Before each test, gives every MediaPlayer source a 3000 ms duration and fills a server folder in
 * the cache with five small movie files. It points the bundle and popup URLs at that folder, then
 * resets the manager, splash, sound, database, install flag and owned purchases so that statics
 * from one test do not leak into the next. Subclasses call launch() to start ContainerActivity and
 * wait for its main page, and find controls with button(). waitFor and idle advance the main
 * looper's clock; waitFor also sleeps briefly so that worker threads get to run.
 */
package taltemex.cont.babyfirst_tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import IU.Layer.Main;
import IU.Purchase.InappHelper;
import IU.Util.Setting;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.SoundManager;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import billing.db.DbAdapter;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the container's tests: media data sources, a content server folder, and the
 * statics a new process would start with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class HostTest
{
	/**
	 * Folder of served files. Tests delete files from it to make downloads fail, or copy from it
	 * to skip downloading.
	 */
	protected File server;
	/**
	 * Set by launch(), and used by tests to pause, resume or destroy the activity.
	 */
	protected ActivityController<ContainerActivity> controller;
	protected ContainerActivity activity;

	@Before
	public void host() throws Exception
	{
		// Every data source reports a 3000 ms duration, which is the bound that seeks are clamped
		// to in MovieTest.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		server = new File(RuntimeEnvironment.getApplication().getCacheDir(), "server");
		server.mkdirs();
		for(String movie : new String[] { "song_01.mp4", "song_02.mp4", "song_03.mp4", "story_01.mp4", "story_02.mp4" })
		{
			write(new File(server, movie), "movie " + movie);
		}
		// file: URIs let the download and event-popup code read straight from the folder.
		Setting.BUNDLE_URL = server.toURI().toString();
		Setting.POPUP_URL = new File(server, "events.json").toURI().toString();
		// Statics outlive a test within one process, so each is reset here. The manager is purged,
		// the show count and main index are zeroed, the splash reference is dropped, the sound
		// manager is destroyed and the database is closed.
		BmaManager.purgeBmaManager();
		BmaManager.CONTANTS_SHOW_COUNT = 0;
		BmaManager.currentMainIndex = 0;
		BmaPageOption.getinstance().shareSplash = null;
		SoundManager.destory();
		DbAdapter.getInstance().close();
		// The private owned set of InappHelper is emptied next through reflection, so a product
		// marked owned in one test does not unlock content in the next.
		Setting.getInstance().is_installing = false;
		((Set<?>) ReflectionHelpers.getStaticField(InappHelper.class, "owned")).clear();
	}

	protected static void write(File file, String text) throws Exception
	{
		// try-with-resources closes the writer even when writing fails.
		try(FileWriter out = new FileWriter(file))
		{
			out.write(text);
		}
	}

	/** Starts the app and waits for its main page, the splash gone. */
	protected ContainerActivity launch()
	{
		controller = Robolectric.buildActivity(ContainerActivity.class).setup();
		activity = controller.get();
		// The wait goes through waitFor, so a launch that never reaches Main with the splash gone
		// fails the test.
		waitFor(() -> BmaManager.getInstance().currentPage instanceof Main && BmaPageOption.getinstance().shareSplash == null);
		return activity;
	}

	/** The listener the app last asked for the audio focus with. */
	protected AudioManager.OnAudioFocusChangeListener focus()
	{
		return shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
	}

	/** Runs the main looper (and lets worker threads run) until the condition holds. */
	public static void waitFor(BooleanSupplier condition)
	{
		// At most 300 rounds, each advancing the looper clock by 50 ms and sleeping 5 ms of real
		// time. That allows about 15000 ms of looper time before the final assertion fails. An
		// interrupt only cuts one sleep short.
		for(int i = 0; i < 300 && !condition.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try
			{
				Thread.sleep(5);
			}catch(InterruptedException e)
			{
			}
		}
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	public static void idle(long ms)
	{
		// Advances the main looper's clock by ms and runs every task due in that time. Unlike
		// waitFor, it never sleeps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The visible button under the view whose text starts with the given text. */
	public static Button button(View view, String text)
	{
		// Hidden subtrees are skipped entirely, so a button under a GONE or INVISIBLE parent is
		// never found.
		if(view.getVisibility() != View.VISIBLE)
		{
			return null;
		}
		// Matching is by prefix, so tests name a button by its leading lines, such as a title and
		// its state, without the rest of the text.
		if(view instanceof Button && ((Button) view).getText().toString().startsWith(text))
		{
			return (Button) view;
		}
		if(view instanceof ViewGroup)
		{
			// The search is depth-first in child order, and the first match wins.
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if(found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
