package IU.Layer;

import IU.Purchase.PurchaseAdapter;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;

import android.content.Context;
import android.view.View;

import org.cocos2d.nodes.CCDirector;

import taltemex.cont.babyfirst_tv.R;

/**
 * Offers a locked content for sale: Buy starts the store's purchase flow, Close goes back to the
 * scene.
 */
public class PurchasePopup extends Page
{
	public PurchasePopup(Context context, String title, final String productId)
	{
		super(context, 0xE0000000);
		addButton(title + "\n" + context.getString(R.string.buy), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The flag is set and the director paused before the store's flow opens over the
				// activity.
				BmaManager.getInstance().isEventPopupOpen = true;
				CCDirector.sharedDirector().pause();
				PurchaseAdapter.getinstance().purchase(BmaPageOption.getinstance().shareActivity, productId);
			}
		});
		addButton(context.getString(R.string.close), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				close();
			}
		});
	}

	public void close()
	{
		BmaManager manager = BmaManager.getInstance();
		BmaManager.frame.removeView(this);
		// The manager's popup is cleared only when it is this one, so closing an older popup keeps
		// a newer one.
		if(manager.popup == this)
		{
			manager.popup = null;
		}
		// Turns back on the page touch that Scene.open turned off.
		manager.currentPage.setTouchEnable();
	}

	/** Reads the purchases again: the scene's buttons are rebuilt and the popup closes. */
	public void UpdataPurchase(String id)
	{
		// Only a Scene has content buttons to rebuild; other pages are left as they are.
		if(BmaManager.getInstance().currentPage instanceof Scene)
		{
			((Scene) BmaManager.getInstance().currentPage).UpdataBundlerButton();
		}
		close();
	}
}
