/*
 * Exercises the static entry points of NDKActivity that the native side calls, inside an activity
 * and helpers (dialog(), message(), idle(), controller) inherited from ViewerHost. Each test
 * covers one area: dialogs and their answers, runtime permissions, orientation, encrypted common
 * files, storage checks, mail and web intents, menu bar and splash layout, and the keep-screen-on
 * lock. Results of clicks and bridge calls are checked only after idle() has run the pending
 * main-thread work. The tests read shared statics such as NDKActivity.pref,
 * NDKActivityHandler.currentBtnType and NativeMethod.lastDialogTag directly.
 */
package Bluepin.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bma5.lib.Cocos2dxRenderer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class ViewerTest extends ViewerHost
{
	@Test
	public void dialogsAnswerTheEngineOrTheirCaller()
	{
		// Showing the setlang-us dialog sets its message and also stores us under NATIONCODE.
		// Button type 0 stays in currentBtnType until a button is pressed, and then goes back to
		// -1.
		NDKActivity.ShowDialog("setlang-us", 0, 5);
		AlertDialog dialog = dialog();
		assertEquals("The region is set to USA.", message(dialog));
		assertEquals("us", NDKActivity.pref.getString("NATIONCODE", ""));
		assertEquals(0, NDKActivityHandler.currentBtnType);
		// Pressing OK reports the dialog's tag, 5, and the command OK through NativeMethod's
		// lastDialogTag and lastDialogCommand.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(5, NativeMethod.lastDialogTag);
		assertEquals("OK", NativeMethod.lastDialogCommand);
		assertEquals(-1, NDKActivityHandler.currentBtnType);

		// A key with no matching string falls back to showing the key itself as the message.
		NDKActivity.ShowDialog("no_such_key", 2, 6);
		assertEquals("no_such_key", message(dialog()));

		final String[] answer = new String[1];
		// ShowDialogFromJava answers a Java callback instead. The positive button hands back the
		// given command, ACTION, and the negative button hands back CANCEL. The one-element array
		// lets the lambda write its result out.
		NDKActivity.ShowDialogFromJava("Photo_saved", 1, "ACTION", cmd -> answer[0] = cmd);
		dialog = dialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("ACTION", answer[0]);
		NDKActivity.ShowDialogFromJava("Photo_saved", 1, "ACTION", cmd -> answer[0] = cmd);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("CANCEL", answer[0]);

		// setActivityResult with no_file shows up as a toast once the looper runs.
		NDKActivity.setActivityResult("no_file");
		idle();
		assertEquals("no file", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deniedPermissionsLeadToTheSettingsOrTheExit()
	{
		// Without a grant, each check returns false and issues a request. After the camera check
		// the last request is for CAMERA, and after the write check it carries request code 3.
		assertFalse(NDKActivity.checkcamerapermission());
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertFalse(NDKActivity.checkmicpermission());
		assertFalse(NDKActivity.checkwritepermission());
		assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);

		// With no rationale to show, a denial for request 3 leads to a dialog whose OK opens this
		// package's details page in the system settings.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
		activity.onRequestPermissionsResult(3, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		AlertDialog dialog = dialog();
		assertEquals(activity.getString(R.string.writepermission_denied), message(dialog));
		// The queue is cleared first, so the intent read below can only come from the dialog's
		// button.
		shadowOf(activity).clearNextStartedActivities();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + activity.getPackageName(), settings.getDataString());
		// a later dialog of the viewer's own does not answer that caller
		NDKActivity.ShowDialog("cantplaycontentsbymemory", 2, -1);
		// The null result below proves the settings action was not kept for this later dialog.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// When a rationale may still be shown, a denial for request 0 instead shows a closing
		// message, and OK finishes the activity.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		activity.onRequestPermissionsResult(0, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		dialog = dialog();
		assertEquals("Baby TV cannot run without storage permission and will close.", message(dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void orientationFollowsTheAutoRotateSetting()
	{
		ContentResolver resolver = activity.getContentResolver();
		// With auto-rotate on, the activity asks for sensor landscape, so either landscape side
		// follows the device.
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
		activity.setOrientationByGUI();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		// With auto-rotate off, landscape is pinned to the current display rotation: rotation 0
		// gives plain landscape and ROTATION_270 gives reverse landscape.
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
		activity.setOrientationByGUI();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(android.view.Surface.ROTATION_270);
		activity.setOrientationByGUI();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void commonFilesAreLeftOnlyEncrypted() throws Exception
	{
		// Both writes land in common_info under the cache resource folder. makecommonfile names
		// the file after its path argument, and saveappinfo writes appinfo.json.
		NDKActivity.makecommonfile("{\"user\": 1}", "/user.json");
		NDKActivity.saveappinfo("{\"app\": 2}");
		File folder = new File(NDKActivity.getOgCacheReasource(), "common_info");
		assertArrayEquals(new String[] { "appinfo.json", "user.json" }, java.util.Arrays.stream(folder.list()).sorted().toArray());
		// Decrypting with AES/CBC/PKCS5Padding under NativeMethod's key and IV, taken as UTF-8
		// bytes, must give back the plain JSON. This shows the file holds its ciphertext.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(NativeMethod.getAESKey().getBytes("UTF-8"), "AES"), new IvParameterSpec(NativeMethod.getaesiv().getBytes("UTF-8")));
		assertEquals("{\"user\": 1}", new String(cipher.doFinal(Files.readAllBytes(new File(folder, "user.json").toPath())), "UTF-8"));
	}

	@Test
	public void storageIsMeasuredAndMoved()
	{
		String external = Environment.getExternalStorageDirectory().getPath();
		// With 50000 available blocks the free size is 50000 × BLOCK_SIZE / 1024, so getremainsize
		// reports kilobytes.
		ShadowStatFs.registerStats(external, 100000, 50000, 50000);
		assertEquals(50000L * ShadowStatFs.BLOCK_SIZE / 1024, NDKActivity.getremainsize());
		assertTrue(NDKActivity.checkcontentsmemory(external + "/contents"));
		// With only 10 free blocks the check fails and also shows the cantplaycontentsbymemory
		// dialog.
		ShadowStatFs.registerStats(external, 100000, 10, 10);
		assertFalse(NDKActivity.checkcontentsmemory(external + "/contents"));
		assertEquals(activity.getString(R.string.cantplaycontentsbymemory), message(dialog()));

		// With the location on the internal card and the external card state reported as EXCARD,
		// ChangeCachePath returns the current cache path unchanged.
		assertEquals(NDKActivity.INNERCARD, NDKActivity.getSdcardLocation());
		assertEquals(NDKActivity.EXCARD, NDKActivity.get_excardState());
		String cache = NDKActivity.getCacheReasource();
		assertEquals("no card to move to", cache, NDKActivity.ChangeCachePath());
		// setSdcardLocation persists the choice in pref under NDKPathinfo.LOCATION_KEY.
		NDKActivity.setSdcardLocation(NDKActivity.EXCARD);
		assertEquals(NDKActivity.EXCARD, NDKActivity.pref.getInt(NDKPathinfo.LOCATION_KEY, 0));
	}

	@Test
	public void deviceInfoMailAndLinks()
	{
		assertEquals(10, NDKActivity.getversion());
		assertTrue(NDKActivity.get_networkstate());
		NDKActivity.Send_Mail("/sdcard/log.txt", "uuid-1", "help@example.com", "Help");
		idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "help@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("uuid-1"));
		assertEquals("file:///sdcard/log.txt", mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		NDKActivity.openWeburlLink("example.com/news");
		idle();
		assertEquals("http://example.com/news", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void menusSplashAndViewerSizes() throws Exception
	{
		// A 100 × 20 PNG written to the files folder serves as the menu bar image.
		File bar = new File(activity.getFilesDir(), "bar.png");
		android.graphics.Bitmap.createBitmap(100, 20, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(bar));
		NDKActivity.createMenubar(bar.getPath(), "bottom");
		// Icon coordinates are scaled by 1066.6666 / 1024, so x = 10 gives round(10.42) = 10 as
		// the left margin.
		NDKActivity.createMenuicon("bottom", 10, 20, 64, 48);
		InterfaceFrame menu = InterfaceFrame.getinstance();
		assertNotNull(menu.menuBar.getDrawable());
		assertEquals(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) menu.menuBar.getLayoutParams()).gravity);
		FrameLayout.LayoutParams icon = (FrameLayout.LayoutParams) menu.icon.getLayoutParams();
		assertEquals(Math.round(10 * 1066.6666f / 1024), icon.leftMargin);
		// Tapping the icon hides the menu bar.
		menu.icon.performClick();
		idle();
		assertEquals(View.GONE, menu.menuBar.getVisibility());

		// While the splash shows, the display mode reads 1003. After resizeViewer for the resume
		// state it reads 1001.
		NDKActivity.loadSplashImage();
		idle();
		assertEquals(1003, NDKActivity.getdisplayMode());
		assertTrue(NDKActivity.MainFrame.indexOfChild(Splash.getinstance()) >= 0);
		// Resuming sets the renderer's viewer width to 1024 while the GL surface view is laid out
		// 1067 wide. The width is polled with HostWait.until rather than read after one idle().
		NDKActivity.resizeViewer(NDKActivity.APP_RESUME_STATE);
		HostWait.until(() -> Cocos2dxRenderer.viewerWidth == 1024);
		assertEquals(1067, activity.getGLSurfaceView().getLayoutParams().width);
		assertEquals(1001, NDKActivity.getdisplayMode());
		NDKActivity.removeSplashImage();
		idle();
		assertNull(Splash.getinstance());
		// Pausing sets the viewer to 1280 × 752 and tears the menu down: the frame is hidden and
		// its menuBar reference is dropped.
		NDKActivity.resizeViewer(NDKActivity.APP_PAUSE_STATE);
		HostWait.until(() -> Cocos2dxRenderer.viewerWidth == 1280);
		assertEquals(752, Cocos2dxRenderer.viewerHeight);
		assertEquals(View.GONE, menu.getVisibility());
		assertNull(menu.menuBar);

		// CallFinish finishes the activity once the looper has run.
		NDKActivity.CallFinish();
		idle();
		assertTrue(activity.isFinishing());

		// a viewer closed under its splash leaves the next one free to show its own
		NDKActivity.loadSplashImage();
		// The old activity is destroyed while its splash is still up. The fresh one built by
		// setup() must still attach its own splash to MainFrame.
		idle();
		controller.pause().stop().destroy();
		Robolectric.buildActivity(NDKActivity.class).setup();
		NDKActivity.loadSplashImage();
		idle();
		assertTrue(NDKActivity.MainFrame.indexOfChild(Splash.getinstance()) >= 0);
	}

	@Test
	public void sleepIsLockedWhilePageOrDownloadAsks()
	{
		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// The keep-screen-on flag acts as two separate holds, one for the page and one for the
		// download. It stays set until both locksleep and locksleepfordownload have been released.
		NDKActivity.locksleep();
		NDKActivity.locksleepfordownload();
		idle();
		assertTrue((activity.getWindow().getAttributes().flags & keepOn) != 0);
		NDKActivity.unlocksleep();
		idle();
		assertTrue("the download still asks", (activity.getWindow().getAttributes().flags & keepOn) != 0);
		NDKActivity.unlocksleepfordownload();
		idle();
		assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
	}
}
