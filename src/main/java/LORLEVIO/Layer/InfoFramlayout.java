/*
 * Builds a full-screen panel with the app's name and version, and turns off touch on the page
 * BmaManager is showing while the panel is up. Its clickable background takes the touches meant
 * for the views beneath it.
 */
package LORLEVIO.Layer;

import LORLEVIO.Manager.BmaManager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import taltemex.cont.babyfirst_tv.R;

/**
 * The app's information (name and version) over the page, which takes no touch while it shows.
 */
public class InfoFramlayout extends FrameLayout
{
	public InfoFramlayout(Context context)
	{
		super(context);
		setBackgroundColor(0xFF37474F);
		setClickable(true);
		String version = "";
		try
		{
			// An unknown package name leaves the version blank in the text.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}catch(PackageManager.NameNotFoundException e)
		{
		}
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setTextSize(28);
		text.setGravity(Gravity.CENTER);
		text.setText(context.getString(R.string.app_name) + "\n" + context.getString(R.string.version, version));
		addView(text, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Needs BmaManager set up with a page already shown, since currentPage is used directly.
		BmaManager.getInstance().currentPage.setTouchDisable();
	}
}
