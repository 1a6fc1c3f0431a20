/*
 * Builds a waiting dialog with a spinner and one line of text. Callers get it through dialog();
 * show(message) sets the line and shows the dialog, and getTv lets them change the line while the
 * dialog stays open.
 */
package LORLEVIO.Util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog: a spinner and one line of text that callers update as work goes on.
 */
public class ProgerssDialog extends Dialog
{
	private final TextView tv;

	private ProgerssDialog(Context context)
	{
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(30, 30, 30, 30);
		layout.addView(new ProgressBar(context));
		tv = new TextView(context);
		tv.setPadding(30, 0, 0, 0);
		layout.addView(tv);
		setContentView(layout);
	}

	public static ProgerssDialog dialog(Context context, String title, DialogInterface.OnCancelListener cancelListener)
	{
		ProgerssDialog dialog = new ProgerssDialog(context);
		// A null or empty title leaves the dialog without one.
		if(title != null && title.length() > 0)
		{
			dialog.setTitle(title);
		}
		// Back and touch-outside cancel only when a listener is given to hear it.
		dialog.setCancelable(cancelListener != null);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}

	public void show(String message)
	{
		tv.setText(message);
		show();
	}

	public TextView getTv()
	{
		return tv;
	}
}
