/*
 * Checks in-app purchase behaviour in the container. Locked content stays locked when nothing is
 * paid, the saved currency decides the language flag, and event content unlocks until its end day
 * while owning package_all unlocks everything. Each test launches through HostTest, opens the
 * Stories scene and finds buttons by the start of their text. InappHelper.setOwnedForTest marks a
 * product as owned before the purchase flow runs.
 */
package taltemex.cont.babyfirst_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import IU.Layer.Scene;
import IU.Purchase.InappHelper;
import IU.Util.Save_Preferences;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;

import android.database.sqlite.SQLiteDatabase;

import billing.db.DbAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class BillingTest extends HostTest
{
	/**
	 * Launches the app and taps Stories on the main page, then returns the scene that becomes
	 * current.
	 */
	private Scene stories()
	{
		launch();
		button(BmaManager.getInstance().currentPage, "Stories").performClick();
		return (Scene) BmaManager.getInstance().currentPage;
	}

	/**
	 * Tapping a locked item shows a popup and disables the scene's touches. Buy then opens the
	 * purchase flow and pauses the director. The pause and resume cycle, followed by idle(10),
	 * lets the activity handle the purchase outcome before the caller checks it.
	 */
	private void buyNightStory(Scene scene)
	{
		button(scene, "Night Story\nLocked").performClick();
		assertNotNull(BmaManager.getInstance().popup);
		assertFalse(scene.isTouchEnable());
		button(BmaManager.getInstance().popup, "Night Story\nBuy").performClick();
		assertTrue(BmaManager.getInstance().isEventPopupOpen);
		assertTrue(CCDirector.sharedDirector().isPaused());
		controller.pause();
		controller.resume();
		idle(10);
	}

	@Test
	public void aLockedContentStaysLockedWhenThePurchaseIsNotPaid()
	{
		Scene scene = stories();
		// On the default English configuration, with no saved currency, language stays false.
		assertFalse("no saved currency on an English device", ContainerActivity.language);
		// With nothing owned, the purchase ends unpaid. The popup closes, touches come back, the
		// item stays Locked and no purchase flag is saved.
		buyNightStory(scene);
		assertNull(BmaManager.getInstance().popup);
		assertFalse(BmaManager.getInstance().isEventPopupOpen);
		assertTrue(scene.isTouchEnable());
		assertNotNull(button(scene, "Night Story\nLocked"));
		assertEquals("", Save_Preferences.getSaveData(DbAdapter.PURCHASE_KEY + "package_all", activity));
		assertFalse(BmaManager.getInstance().is_buy);
	}

	@Test
	@Config(qualifiers = "ko-rKR-w1280dp-h800dp-land-mdpi")
	public void priceDataTakesKoreanOnlyForWon()
	{
		// The Korean locale makes language true while no currency is saved. After that the saved
		// currency decides: USD clears the flag and KRW sets it.
		launch();
		assertTrue("no saved currency on a Korean device counts as KRW", ContainerActivity.language);
		Save_Preferences.setSaveData("PRICE_CURRENCY_CODE", "USD", activity);
		// priceData is called with null, and the flag follows the currency saved just before the
		// call.
		activity.priceData(null);
		assertFalse(ContainerActivity.language);
		Save_Preferences.setSaveData("PRICE_CURRENCY_CODE", "KRW", activity);
		activity.priceData(null);
		assertTrue(ContainerActivity.language);
	}

	@Test
	public void eventsUnlockUntilTheirEndAndABoughtProductUnlocksAll()
	{
		Scene scene = stories();
		assertNotNull("the event runs until 2099", button(scene, "Event Story\nDownload"));
		// The database file is edited directly. EVENT_UPDATA then reloads the event state and
		// UpdataBundlerButton redraws the buttons.
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(activity.getDatabasePath(DbAdapter.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		// An event that ends today still counts as running, so the end day is included. A past end
		// day relocks the item.
		sql.execSQL("UPDATE contents SET event_end = ? WHERE _id = 4", new Object[] { today });
		DbAdapter.getInstance().EVENT_UPDATA();
		scene.UpdataBundlerButton();
		assertNotNull("the last day still counts", button(scene, "Event Story\nDownload"));
		sql.execSQL("UPDATE contents SET event_end = '2000-01-01' WHERE _id = 4");
		sql.close();
		DbAdapter.getInstance().EVENT_UPDATA();
		scene.UpdataBundlerButton();
		assertNotNull(button(scene, "Event Story\nLocked"));

		// With package_all owned, the same purchase flow saves Y under its purchase key and sets
		// is_buy. It also unlocks both the bought item and the expired event item.
		InappHelper.setOwnedForTest("package_all");
		buyNightStory(scene);
		assertEquals("Y", Save_Preferences.getSaveData(DbAdapter.PURCHASE_KEY + "package_all", activity));
		assertTrue(BmaManager.getInstance().is_buy);
		assertNotNull(button(scene, "Night Story\nDownload"));
		assertNotNull(button(scene, "Event Story\nDownload"));
		// Once something is bought, pausing no longer covers the page with a splash.
		controller.pause();
		idle(10);
		assertNull("no splash for a user who has bought", BmaPageOption.getinstance().shareSplash);
	}
}
