package Bluepin.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the viewer's tests: the activity started as the engine's host starts it,
 * and media data sources for Robolectric's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class ViewerHost
{
	protected ActivityController<NDKActivity> controller;
	protected NDKActivity activity;

	@Before
	public void startViewer()
	{
		// Every source reports 2000 ms with no prepare delay, so the timed tests idle just past
		// 2000.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// Static and kept between tests, so it is emptied before each one.
		NativeMethod.finishedKeys.clear();
		// a new process starts with the design size until a display is set
		ReflectionHelpers.setStaticField(GetSizeResolution.class, "instance", null);
		// setup() takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(NDKActivity.class).setup();
		activity = controller.get();
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles first, so dialogs posted to the looper have been shown.
	 */
	public static AlertDialog dialog()
	{
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String message(AlertDialog dialog)
	{
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
