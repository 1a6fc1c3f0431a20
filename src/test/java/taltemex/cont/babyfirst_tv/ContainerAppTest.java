/*
 * Covers the container app's life cycle end to end. This includes first launch with a splash and
 * content preparation, page navigation, the double-back exit, and moving contents when a storage
 * card is unmounted. It also covers database creation and update on relaunch, and the splash,
 * sound and touch handling around pause, resume and the lock screen. HostTest resets statics and
 * supplies the server folder before each test, and waitFor or idle let background work and posted
 * messages finish before each check.
 */
package taltemex.cont.babyfirst_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import IU.Layer.Main;
import IU.Layer.Scene;
import IU.Util.IU_Tools;
import IU.Util.Setting;

import LORLEVIO.GraphicUtil.Splash;
import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.ProgerssDialog;
import LORLEVIO.Util.SoundManager;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.TextView;

import billing.db.DbAdapter;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ContainerAppTest extends HostTest
{
	@Test
	public void launchShowsSplashThenMainPageAndScenes()
	{
		// The activity is built directly instead of through launch() so that the splash can be
		// checked before it is removed.
		controller = Robolectric.buildActivity(ContainerActivity.class).setup();
		Splash splash = BmaPageOption.getinstance().shareSplash;
		assertNotNull(splash);
		assertNotNull("loading.png shows", splash.getBackground());
		// A positive index places the splash above the frame's first child.
		assertTrue(BmaManager.frame.indexOfChild(splash) > 0);

		// After the splash leaves and Main is current, the preparation dialog shows all 4 contents
		// counted and is no longer showing.
		waitFor(() -> BmaManager.getInstance() != null && BmaManager.getInstance().currentPage instanceof Main && BmaPageOption.getinstance().shareSplash == null);
		assertEquals(-1, BmaManager.frame.indexOfChild(splash));
		ProgerssDialog loading = (ProgerssDialog) ShadowDialog.getLatestDialog();
		assertEquals("Preparing contents 4 / 4", loading.getTv().getText().toString());
		assertFalse(loading.isShowing());

		Main main = (Main) BmaManager.getInstance().currentPage;
		assertNotNull(button(main, "Songs"));
		assertNotNull(button(main, "Options"));
		assertNotNull(button(main, "Events"));
		button(main, "Stories").performClick();
		Scene scene = (Scene) BmaManager.getInstance().currentPage;
		assertNotNull(button(scene, "Night Story\nLocked"));
		assertNotNull(button(scene, "Event Story\nDownload"));
		// Back from a scene returns to Main rather than exiting.
		controller.get().onBackPressed();
		assertTrue(BmaManager.getInstance().currentPage instanceof Main);
	}

	@Test
	public void backTwiceWithinTwoSecondsExits()
	{
		launch();
		// The first back only shows a toast. After 2100 ms of looper time it is forgotten, so the
		// next back counts as a first press again. Only a second press inside the window finishes
		// the activity and sets ExitAcitivity.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.EXIT_BAKBUTTON), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		idle(2100);
		activity.onBackPressed();
		assertFalse("the first press was forgotten after two seconds", activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(BmaManager.ExitAcitivity);
	}

	@Test
	public void aStorageCardGoingAwayMovesTheContentsFolder()
	{
		launch();
		// the contents folder was on the card
		ReflectionHelpers.setField(IU_Tools.getinstance(), "sdcardDir", new File("/storage/sdcard1"));
		Setting.setContentsPath(activity);
		// Unmounting that card moves the contents path to contents under the app's external files
		// folder.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///storage/sdcard1")));
		idle(10);
		assertEquals(new File(activity.getExternalFilesDir(null), "contents").getAbsolutePath(), Setting.getContentsPath());
	}

	@Test
	public void databaseIsCreatedUpdatedOrLeft()
	{
		launch();
		DbAdapter db = DbAdapter.getInstance();
		// A freshly created database has nothing to add. Deleting row 2 and giving row 3 an old
		// title makes DB_insertCount_Check report work to do.
		assertFalse(db.is_Null());
		assertFalse("nothing to add", db.DB_insertCount_Check());
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(activity.getDatabasePath(DbAdapter.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		sql.execSQL("UPDATE contents SET bought = 1, title = 'old' WHERE _id = 3");
		sql.execSQL("DELETE FROM contents WHERE _id = 2");
		sql.close();
		assertTrue(db.DB_insertCount_Check());

		// A second launch with the file present takes the update path: the row comes back and the
		// seed's text is refreshed.
		controller.pause().stop().destroy();
		int dialogs = ShadowDialog.getShownDialogs().size();
		launch();
		// The update path shows exactly one loading dialog.
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		// getContents(0) holds 2 rows again, and the first row of getContents(1) has its seed
		// title back.
		assertEquals(2, db.getContents(0).size());
		assertEquals("Night Story", db.getContents(1).get(0).getAsString("title"));
		sql = SQLiteDatabase.openDatabase(activity.getDatabasePath(DbAdapter.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// bought is set again and UPDATA is run explicitly, to show that an update keeps that
		// flag.
		sql.execSQL("UPDATE contents SET bought = 1 WHERE _id = 3");
		sql.close();
		db.UPDATA();
		idle(10);
		assertEquals("an update keeps the bought flag", 1, (int) db.getContents(1).get(0).getAsInteger("bought"));

		// And with nothing to add, no update and no loading dialog.
		controller.pause().stop().destroy();
		dialogs = ShadowDialog.getShownDialogs().size();
		launch();
		// The third launch shows no new dialog.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void pauseCoversThePageAndResumeGivesItBack()
	{
		launch();
		// Launch starts the background music. Pause stops it and, for a user who has not bought,
		// places a splash over the page.
		assertTrue("bgm.mp3 plays", SoundManager.getinstance().isPlaying());
		BmaManager.getInstance().currentPage.setTouchDisable();
		controller.pause();
		idle(10);
		assertFalse(SoundManager.getinstance().isPlaying());
		assertNotNull("a user who has not bought gets a splash", BmaPageOption.getinstance().shareSplash);
		assertTrue(BmaManager.frame.indexOfChild(BmaPageOption.getinstance().shareSplash) > 0);

		// Resume removes the splash, re-enables the touches disabled before pause, and restarts
		// the music.
		controller.resume();
		idle(10);
		assertNull(BmaPageOption.getinstance().shareSplash);
		assertTrue(BmaManager.getInstance().currentPage.isTouchEnable());
		assertTrue(SoundManager.getinstance().isPlaying());

		// behind the lock screen, however often it resumes, the page waits for one unlock
		ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE));
		// In restricted input mode every resume keeps the splash. A user-present broadcast after
		// unlocking removes it, and the receiver is then unregistered, so only one unlock is
		// awaited.
		keyguard.setinRestrictedInputMode(true);
		controller.pause().resume().pause().resume();
		idle(10);
		assertNotNull(BmaPageOption.getinstance().shareSplash);
		keyguard.setinRestrictedInputMode(false);
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle(10);
		assertNull(BmaPageOption.getinstance().shareSplash);
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));
	}
}
