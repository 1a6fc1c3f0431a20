/*
 * Builds the kids button and its popup. A click adds a new PopupKidsworld to BmaManager.frame and
 * disables touch on the current page. The popup has one button per event in BmaManager's
 * newPopupInfo. Choosing an event closes the popup and posts SELET_CREATE_WEBVIEW, with the
 * event's URL and POST_URL, to the shared activity's handler.
 */
package IU.Layer;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import taltemex.cont.babyfirst_tv.ContainerActivity;
import taltemex.cont.babyfirst_tv.R;

import java.util.HashMap;

/**
 * The kids button of the main page: it opens a popup of the events that RequestPopupInfo read,
 * and an event opens its page in the event web view.
 */
public class KidsButton extends Button
{
	/**
	 * Refers to the popup last opened from this button; the popup's close sets this outer field
	 * back to null.
	 */
	public PopupKidsworld popupKidsworld = null;

	public KidsButton(Context context)
	{
		super(context);
		setText(R.string.kids);
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A new popup is built on each click, so it reads the event list as it stands at
				// that moment.
				popupKidsworld = new PopupKidsworld(getContext());
				BmaManager.frame.addView(popupKidsworld);
				BmaManager.getInstance().currentPage.setTouchDisable();
			}
		});
	}

	public class PopupKidsworld extends Page
	{
		public PopupKidsworld(Context context)
		{
			super(context, 0xE0000000);
			// Each listener captures its own final event map, so each button posts its own URLs.
			for(final HashMap<String, String> event : BmaManager.getInstance().newPopupInfo.events)
			{
				addButton(event.get("title"), new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						close();
						Message msg = new Message();
						msg.what = ContainerActivity.SELET_CREATE_WEBVIEW;
						Bundle data = new Bundle();
						data.putString("URL", event.get("URL"));
						data.putString("POST_URL", event.get("POST_URL"));
						msg.setData(data);
						BmaPageOption.getinstance().shareActivity.mainHandler.sendMessage(msg);
					}
				});
			}
			// This is checked before the close button is added, so a count of zero means the event
			// list was empty.
			if(buttons.getChildCount() == 0)
			{
				TextView none = new TextView(context);
				none.setText(R.string.no_event);
				none.setTextColor(0xFFFFFFFF);
				buttons.addView(none);
			}
			addButton(context.getString(R.string.close), new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					close();
				}
			});
		}

		public boolean getVisible()
		{
			return getVisibility() == VISIBLE && getParent() != null;
		}

		/**
		 * Re-enables touch on whichever page is current when the popup closes, which balances the
		 * setTouchDisable made when it opened.
		 */
		public void close()
		{
			BmaManager.frame.removeView(this);
			popupKidsworld = null;
			BmaManager.getInstance().currentPage.setTouchEnable();
		}
	}
}
