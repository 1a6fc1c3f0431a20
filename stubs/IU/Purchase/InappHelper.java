package IU.Purchase;

import android.app.Activity;
import android.content.Intent;

import Network_bma.inapp_sale_info;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Stand-in for the Play billing service and its helper, which this source does not hold. Setup
 * succeeds, the store knows no prices, and a purchase comes back unpaid: only a test's own call to
 * setOwnedForTest makes a product owned.
 */
public class InappHelper
{
	public interface OnSetupFinishedListener
	{
		void onSetupFinished(boolean success);
	}

	public interface OnPricesListener
	{
		void onPrices(List<inapp_sale_info> prices);
	}

	public interface OnPurchaseFinishedListener
	{
		void onPurchaseFinished(String productId, boolean paid);
	}

	private static final HashSet<String> owned = new HashSet<String>();
	private int pendingRequest = -1;
	private String pendingProduct = null;
	private OnPurchaseFinishedListener pendingListener = null;

	/** For tests only: the store answers that this product is paid for. */
	public static void setOwnedForTest(String productId)
	{
		owned.add(productId);
	}

	public void startSetup(OnSetupFinishedListener listener)
	{
		listener.onSetupFinished(true);
	}

	public void queryPrices(List<String> productIds, OnPricesListener listener)
	{
		listener.onPrices(new ArrayList<inapp_sale_info>());
	}

	/** There is no store screen to show: the answer comes back at once, as from that screen. */
	public void launchPurchaseFlow(Activity activity, String productId, int requestCode, OnPurchaseFinishedListener listener)
	{
		pendingRequest = requestCode;
		pendingProduct = productId;
		pendingListener = listener;
		handleActivityResult(requestCode, Activity.RESULT_CANCELED, null);
	}

	/** True only for this helper's own pending request, which it then answers. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(pendingListener == null || requestCode != pendingRequest)
		{
			return false;
		}
		OnPurchaseFinishedListener listener = pendingListener;
		pendingListener = null;
		listener.onPurchaseFinished(pendingProduct, owned.contains(pendingProduct));
		return true;
	}
}
