package IU.newPopup;

import LORLEVIO.Manager.BmaManager;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * An event's page over the container; the page below takes no touch while it shows.
 */
public class KidsEventWebView extends FrameLayout
{
	private final WebView web;

	public KidsEventWebView(Context context, String url, String postUrl)
	{
		super(context);
		web = new WebView(context);
		// A plain WebViewClient keeps links inside this view instead of handing them to a browser.
		web.setWebViewClient(new WebViewClient());
		addView(web, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if(postUrl != null && postUrl.length() > 0)
		{
			// A POST_URL wins over URL and is posted with an empty body.
			web.postUrl(postUrl, new byte[0]);
		}else
		{
			web.loadUrl(url);
		}
		// Touch on the page is turned off here; whatever takes this view down must turn it back
		// on.
		BmaManager.getInstance().currentPage.setTouchDisable();
	}

	/** Goes back in the page's history; true when there is none left. */
	public boolean onBackPressed()
	{
		if(web.canGoBack())
		{
			web.goBack();
			return false;
		}
		return true;
	}
}
