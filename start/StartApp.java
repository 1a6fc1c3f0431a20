/*
 * Runs the whole app under Robolectric with a prepared server folder, a Wi-Fi network and a media
 * player whose every source lasts ten seconds. The host settings and URLs are all set before any
 * activity is built. The test then waits for the main page, prints its visible view tree and saves
 * a PNG of it. Last, it builds the viewer activity and prints what its static calls return.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import Bluepin.lib.FileWriteRead;
import Bluepin.lib.NDKActivity;
import Bluepin.lib.NDKActivityHandler;

import IU.Util.Setting;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import taltemex.cont.babyfirst_tv.ContainerActivity;

/**
 * The start: runs the app under Robolectric as a device would (Robolectric is the Android host
 * here), prints the main page and writes its screenshot to target/start-main.png, then starts the
 * viewer and makes a few of the engine's calls. The content server is a folder of its own under
 * target/start-server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		// Made absolute so that the file URIs built from it below are absolute too.
		File server = new File("target/start-server").getAbsoluteFile();
		server.mkdirs();
		try(FileWriter events = new FileWriter(new File(server, "events.json")))
		{
			events.write("[{\"title\": \"Summer event\", \"URL\": \"https://example.com/event\", \"POST_URL\": \"\"}]");
		}
		// Both URLs are set before the activity is built, so the app's first requests already go
		// to this folder.
		Setting.BUNDLE_URL = server.toURI().toString();
		Setting.POPUP_URL = new File(server, "events.json").toURI().toString();
		// The host's part: Robolectric's MediaPlayer plays any data source for ten seconds.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(10000, 0));

		// The host's part: a Wi-Fi network.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Sets the type name string directly, so a caller that reads the network's type name sees
		// WIFI and not just the type constant.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

		Robolectric.buildActivity(ContainerActivity.class).setup();
		// Runs at most 100 rounds, each advancing the main looper by 200 ms and sleeping 20 ms so
		// background threads can progress. That is up to 20 s of looper time. The loop ends once a
		// current page exists and the splash is gone; on timeout it goes on regardless.
		for(int i = 0; i < 100 && (BmaManager.getInstance().currentPage == null || BmaPageOption.getinstance().shareSplash != null); i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
		System.out.println("== Main page ==");
		print(BmaManager.frame, "");
		View screen = BmaManager.frame.getRootView();
		// The bitmap takes the root view's size; a root that has not been laid out, with zero
		// width or height, makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try(FileOutputStream out = new FileOutputStream("target/start-main.png"))
		{
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start-main.png");

		System.out.println("== Viewer ==");
		// Set before the viewer activity is built so that it finds this splash path.
		FileWriteRead.SPLASHPATH = "loading.png";
		Robolectric.buildActivity(NDKActivity.class).setup();
		System.out.println("getversion() = " + NDKActivity.getversion());
		System.out.println("getLocalizedString(\"Photo_saved\") = " + NDKActivity.getLocalizedString("Photo_saved"));
		NDKActivity.ShowDialog("setlang-us", 0, 1);
		// The dialog is read only after the main looper has drained, in case ShowDialog posts its
		// work there.
		shadowOf(Looper.getMainLooper()).idle();
		// Prints the dialog's title and message text side by side, followed by the button type the
		// handler recorded.
		System.out.println("ShowDialog(\"setlang-us\", 0, 1) shows: " + shadowOf(ShadowDialog.getLatestDialog()).getTitle()
				+ ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()
				+ " (button type " + NDKActivityHandler.currentBtnType + ")");
		NDKActivity.ShowDialog("Photo_saved", 4, -1);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("ShowDialog(\"Photo_saved\", 4, -1) toasts: " + ShadowToast.getTextOfLatestToast());
		NDKActivity.saveappinfo("{\"app\": \"start\"}");
		// If saveappinfo made no common_info folder, list returns null and String.join throws.
		System.out.println("saveappinfo wrote: " + String.join(", ", new File(NDKActivity.getOgCacheReasource(), "common_info").list()));
		System.out.println("getCacheReasource() = " + NDKActivity.getCacheReasource());
		System.out.println("get_networkstate() = " + NDKActivity.get_networkstate() + ", get_networktype() = " + NDKActivity.get_networktype());
	}

	/**
	 * Prints one line per visible view, two spaces deeper per level. An invisible or gone view is
	 * skipped along with its whole subtree, and line breaks in text become " / " so each view
	 * stays on one line.
	 */
	private static void print(View view, String indent)
	{
		if(view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		System.out.println(indent + view.getClass().getSimpleName() + (view instanceof TextView ? " \"" + ((TextView) view).getText().toString().replace("\n", " / ") + "\"" : ""));
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
