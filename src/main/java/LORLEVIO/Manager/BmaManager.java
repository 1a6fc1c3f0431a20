/*
 * Keeps one shared view that swaps in a Main page or a Scene page and remembers it in currentPage
 * so other views can reach it. The static indexes and flags, and the instance fields for open
 * popups and dialogs, are state that the container's views read and write through the singleton.
 * getInstance(Context) must run before the no-argument getInstance, which returns null until then.
 * purgeBmaManager drops both the instance and the static frame.
 */
package LORLEVIO.Manager;

import IU.Layer.KidsButton;
import IU.Layer.Main;
import IU.Layer.MainOptionButton;
import IU.Layer.Page;
import IU.Layer.PurchasePopup;
import IU.Layer.Scene;
import IU.Util.DownloadListener;
import IU.newPopup.RequestPopupInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import taltemex.cont.babyfirst_tv.R;

/**
 * Holds the page showing (Main or Scene) inside the activity's shared frame, and the state the
 * container's views share.
 */
public class BmaManager extends FrameLayout
{
	public static FrameLayout frame = null;
	private static BmaManager instance = null;

	public static String CONTAINER_LOAD_TYPE = "MAIN";
	public static int currentMainIndex = 0;
	public static int currentPageIndex = 0;
	public static int currentPartIndex = 0;
	public static int currentSceneIndex = 0;
	public static boolean ExitAcitivity = false;
	/** Movies played to their end; every fifth asks for a review. */
	public static int CONTANTS_SHOW_COUNT = 0;

	public RequestPopupInfo newPopupInfo = null;
	public Intent mLoadIntent = null;
	public boolean isWifiWarning = true;
	public boolean is_pause = false;
	public boolean isEventPopupOpen = false;
	public boolean is_buy = false;
	public PurchasePopup popup = null;
	public AlertDialog dialog = null;
	public MainOptionButton mainOptionButton = null;
	public DownloadListener nDownloadlistener = null;
	public final KidsButton kidsbutton;
	public Page currentPage = null;

	private BmaManager(Context context)
	{
		super(context);
		kidsbutton = new KidsButton(context);
	}

	/**
	 * Only the first caller's context builds the view; contexts passed later are ignored.
	 */
	public static BmaManager getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new BmaManager(context);
		}
		return instance;
	}

	public static BmaManager getInstance()
	{
		return instance;
	}

	public static void purgeBmaManager()
	{
		if(instance != null)
		{
			instance.removeAllViews();
		}
		instance = null;
		frame = null;
	}

	private void show(Page page)
	{
		// Clearing first leaves the new page as the only child, matching currentPage.
		removeAllViews();
		currentPage = page;
		addView(page);
	}

	public void LoadMainView()
	{
		show(new Main(getContext()));
	}

	public void LoadContainerView(String type)
	{
		show(new Scene(getContext()));
	}

	public void GO_View(String type)
	{
		// Any other type, null included, loads a Scene.
		if("MAIN".equals(type))
		{
			LoadMainView();
		}else
		{
			LoadContainerView(type);
		}
	}

	/** Back closes the purchase popup or the events popup when one is open; false then, as the press is used up. */
	public boolean is_BackPress()
	{
		if(popup != null)
		{
			popup.close();
			return false;
		}
		if(kidsbutton.popupKidsworld != null)
		{
			kidsbutton.popupKidsworld.close();
			return false;
		}
		// Nothing was open, so true lets the caller handle back itself.
		return true;
	}

	public void ReVewAlert()
	{
		final Context context = getContext();
		dialog = new AlertDialog.Builder(context)
				.setMessage(R.string.review_message)
				.setPositiveButton(R.string.review_rate, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface d, int which)
					{
						// Opens this app's own store page through the market: scheme. The new-task
						// flag lets the start work from a context that isn't an activity.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				})
				.setNegativeButton(R.string.review_later, null)
				.show();
	}
}
