/*
 * Shows a full-screen image loaded from the stored splash file and removes it later through a
 * Handler, either after one second or right away. Removal is done by static methods that act on
 * the splash held in BmaPageOption's shareSplash, not necessarily on this instance. They detach
 * that view from shareFrame and BmaManager.frame, unbind it, and clear the shared reference. They
 * then enable or disable touch on the current page or popup.
 */
package LORLEVIO.GraphicUtil;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;
import Bluepin.lib.FileWriteRead;
import Bluepin.lib.ViewUnbindHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

public class Splash extends ImageView implements View.OnClickListener
{
	private Handler handler = null;

	public Splash(Context context)
	{			
		super(context);
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The stream is only needed while the drawable is decoded, so it is closed right after.
		InputStream is = FileWriteRead.read(FileWriteRead.SPLASHPATH);
		this.setBackgroundDrawable(Drawable.createFromStream(is, null));
		FileWriteRead.close(is);			

		// A no-argument Handler binds to the Looper of the constructing thread, so the splash must
		// be built on a thread that has one, and removal runs there. Message 0 selects removeSelf
		// and 1 selects removeSelfPause; any exception is printed and dropped.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try{
					switch(msg.what){
						case 0:
							removeSelf();
							break;
						case 1:
							removeSelfPause();
							break;
						default:
							break;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
	}
	public void onClick(View v)
	{

	}
	public void removeSplash()
	{
		Message msg = new Message();
		msg.what = 0;

		handler.sendMessageDelayed(msg, 1000);
	}

	public void PauseremoveSplash()
	{
		Message msg = new Message();
		msg.what = 1;//불필요한 일정 시간 딜레이를 제거하기 위해

		// Even with zero delay the removal is queued, not run inside this call.
		handler.sendMessageDelayed(msg, 0);
	}

	private static void removeSelf()
	{
		if(BmaPageOption.getinstance().shareSplash != null)
		{
			if(BmaPageOption.getinstance().shareFrame != null)
			{
				BmaPageOption.getinstance().shareFrame.removeView(BmaPageOption.getinstance().shareSplash);
			}
			BmaManager.frame.removeView(BmaPageOption.getinstance().shareSplash);
			ViewUnbindHelper.unbindReferences(BmaPageOption.getinstance().shareSplash);
			BmaPageOption.getinstance().shareSplash = null;
		}
		// Touch is disabled while a web view exists, or while the kids popup is visible. Otherwise
		// the popup or the current page gets touch enabled. This runs even when no splash was
		// present.
		if(BmaPageOption.getinstance().shareActivity.m_webView != null)
			BmaManager.getInstance().currentPage.setTouchDisable();
		else if(BmaManager.getInstance().kidsbutton.popupKidsworld != null)
		{
			if(BmaManager.getInstance().kidsbutton.popupKidsworld.getVisible())
			{
				BmaManager.getInstance().currentPage.setTouchDisable();
			}
			else
			{
				BmaManager.getInstance().currentPage.setTouchEnable();
			}
		}
		else if(BmaManager.getInstance().popup != null)
			BmaManager.getInstance().popup.setTouchEnable();
		else
			BmaManager.getInstance().currentPage.setTouchEnable();
		BmaPageOption.getinstance().shareSplash = null;
	}
	/**
	 * Same steps as removeSelf, but touch state changes only when a splash was present.
	 */
	private static void removeSelfPause()
	{
		if(BmaPageOption.getinstance().shareSplash != null)
		{
			if(BmaPageOption.getinstance().shareFrame != null)
			{
				BmaPageOption.getinstance().shareFrame.removeView(BmaPageOption.getinstance().shareSplash);
			}
			BmaManager.frame.removeView(BmaPageOption.getinstance().shareSplash);
			ViewUnbindHelper.unbindReferences(BmaPageOption.getinstance().shareSplash);
			if(BmaPageOption.getinstance().shareActivity.m_webView != null)
				BmaManager.getInstance().currentPage.setTouchDisable();
			else if(BmaManager.getInstance().kidsbutton.popupKidsworld != null)
			{
				if(BmaManager.getInstance().kidsbutton.popupKidsworld.getVisible())
				{
					BmaManager.getInstance().currentPage.setTouchDisable();
				}
				else
				{
					BmaManager.getInstance().currentPage.setTouchEnable();
				}
			}
			else if(BmaManager.getInstance().popup != null)
				BmaManager.getInstance().popup.setTouchEnable();
			else
				BmaManager.getInstance().currentPage.setTouchEnable();
			BmaPageOption.getinstance().shareSplash = null;
		}
	}
}
