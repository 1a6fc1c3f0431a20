/*
 * Wraps the InappHelper of one Google_InApp. setBillingAdapter stores the activity and listener
 * and, when online, runs the helper's setup, calling StartCall only on success. setPrice asks for
 * the price of package_all alone. purchase launches the store flow. When paid, it saves Y under
 * PURCHASE_KEY plus the product id, calls DbAdapter's BuyUserPackageEvent and then the listener's
 * UpdataPurchase. setBillingAdapter must come first, since both other calls use the stored fields.
 */
package IU.Purchase;

import IU.Util.Save_Preferences;
import IU.Utill_interface.PurchaseListener;

import Network_bma.PriceDataCallBack;
import Network_bma.inapp_sale_info;

import android.app.Activity;

import billing.db.DbAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Billing for the container: sets up the store's helper, asks for prices and runs a purchase. A
 * bought product is saved (DbAdapter.PURCHASE_KEY) and the listener told.
 */
public class PurchaseAdapter
{
	public static final String PRODUCT_ALL = "package_all";
	public static final int REQUEST_PURCHASE = 10001;
	private static PurchaseAdapter instance = null;

	private final Google_InApp google = new Google_InApp();
	private Activity activity = null;
	private PurchaseListener listener = null;

	public static PurchaseAdapter getinstance()
	{
		if(instance == null)
		{
			instance = new PurchaseAdapter();
		}
		return instance;
	}

	public Google_InApp get_Google_InApp()
	{
		return google;
	}

	/** Offline, the store is not asked: the saved purchases stand. market 0 is Google Play, the only store. */
	public void setBillingAdapter(Activity activity, final PurchaseListener listener, boolean online, int market)
	{
		this.activity = activity;
		this.listener = listener;
		if(online)
		{
			google.getInappHelper().startSetup(new InappHelper.OnSetupFinishedListener()
			{
				@Override
				public void onSetupFinished(boolean success)
				{
					// A failed setup gives no call to the listener at all.
					if(success)
					{
						listener.StartCall();
					}
				}
			});
		}
	}

	public void setPrice(final PriceDataCallBack callBack)
	{
		// Only package_all is asked for, so the callback receives at most that one entry.
		List<String> ids = Arrays.asList(PRODUCT_ALL);
		google.getInappHelper().queryPrices(ids, new InappHelper.OnPricesListener()
		{
			@Override
			public void onPrices(List<inapp_sale_info> prices)
			{
				// An empty answer passes null to the callback and leaves the saved currency code
				// unchanged.
				inapp_sale_info price = prices.isEmpty() ? null : prices.get(0);
				if(price != null)
				{
					Save_Preferences.setSaveData("PRICE_CURRENCY_CODE", price.currencyCode, activity);
				}
				callBack.priceData(price);
			}
		});
	}

	public void purchase(Activity activity, String productId)
	{
		// The callback reads this field when the result arrives, so it saves through the activity
		// of the latest purchase or setup call.
		this.activity = activity;
		google.getInappHelper().launchPurchaseFlow(activity, productId, REQUEST_PURCHASE, new InappHelper.OnPurchaseFinishedListener()
		{
			@Override
			public void onPurchaseFinished(String id, boolean paid)
			{
				// A cancelled or failed purchase changes nothing. When paid, the flag is saved and
				// the database updated before the listener is told.
				if(paid)
				{
					Save_Preferences.setSaveData(DbAdapter.PURCHASE_KEY + id, "Y", PurchaseAdapter.this.activity);
					DbAdapter.getInstance().BuyUserPackageEvent();
					listener.UpdataPurchase(id);
				}
			}
		});
	}
}
