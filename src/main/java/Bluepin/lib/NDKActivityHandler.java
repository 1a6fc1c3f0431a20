package Bluepin.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;

/**
 * The viewer's work on the main thread for the engine's calls: dialogs, mail and the loading
 * splash.
 */
public class NDKActivityHandler
{
	public interface DialogCallback
	{
		void onDialogComplete(String cmd);
	}

	/** The BTN_TYPE of the dialog showing, -1 when none. */
	public static int currentBtnType = -1;
	public static DialogCallback dialogCaller = null;
	/** The last toast (BTN_TYPE 4), so that a message such as "Capturing" can be taken away. */
	public static Toast toast = null;

	/**
	 * MSG with BTN_TYPE 0 (one OK button), 1 (OK gives "ACTION", and Cancel), 2 (one button that
	 * gives "ACTION") or 4 (a toast). TAG -1 answers dialogCaller, any other tag the engine.
	 */
	public static final Handler dlg_Handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			final Bundle data = msg.getData();
			final int type = data.getInt("BTN_TYPE");
			// A toast returns before dialogCaller is read, so a pending caller stays for the next
			// dialog.
			if(type == 4)
			{
				toast = Toast.makeText(NDKActivity.BSC_Activity, data.getString("MSG"), Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
			// The caller belongs to this one dialog of ShowDialogFromJava.
			final DialogCallback caller = dialogCaller;
			if(data.getInt("TAG") == -1)
			{
				// Cleared at once so that a later dialog never answers this caller a second time.
				dialogCaller = null;
			}
			DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Any button but the positive one gives "CANCEL". Type 0 gives "OK"; types 1
					// and 2 give the ACTION extra, or "ACTION" when it is missing.
					String cmd = which != DialogInterface.BUTTON_POSITIVE ? "CANCEL" : type == 0 ? "OK" : data.getString("ACTION", "ACTION");
					currentBtnType = -1;
					if(data.getInt("TAG") == -1)
					{
						if(caller != null)
						{
							caller.onDialogComplete(cmd);
						}
					}else
					{
						NativeMethod.dialogResult(data.getInt("TAG"), cmd);
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(NDKActivity.BSC_Activity)
					.setMessage(data.getString("MSG"))
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, answer);
			// Types 0 and 2 show only the positive button; they differ only in the command it
			// gives.
			if(type == 1)
			{
				builder.setNegativeButton(android.R.string.cancel, answer);
			}
			// Set just before showing, and reset to -1 by whichever button is pressed.
			currentBtnType = type;
			builder.show();
		}
	};

	/** A chooser to send mail to EMAIL with SUBJECT, the UUID in the body and FILEPATH attached. */
	public static final Handler mail_handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			Intent intent = new Intent(Intent.ACTION_SEND);
			// This type makes the chooser offer mail apps.
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { data.getString("EMAIL") });
			intent.putExtra(Intent.EXTRA_SUBJECT, data.getString("SUBJECT"));
			intent.putExtra(Intent.EXTRA_TEXT, "UUID : " + data.getString("UUID"));
			String path = data.getString("FILEPATH");
			if(path != null && path.length() > 0)
			{
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			}
			NDKActivity.BSC_Activity.startActivity(Intent.createChooser(intent, data.getString("SUBJECT")));
		}
	};

	/** 2 shows the loading splash, 3 removes it; focus and play come back after a pause. */
	public static final Handler BMA5Load_Handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 2:
					// At most one splash is added.
					if(Splash.getinstance() == null)
					{
						NDKActivity.MainFrame.addView(new Splash(NDKActivity.BSC_Activity), new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					}
					break;
				case 3:
					if(Splash.getinstance() != null)
					{
						Splash.getinstance().removeSplash();
					}
					break;
				case NDKActivity.APP_FOCUS_STATE:
					NDKActivity.getNDKGlview().getGLview().requestFocus();
					break;
				case NDKActivity.APP_PLAY_STATE:
					NDKActivity.getSoundManager().resume();
					break;
			}
		}
	};
}
