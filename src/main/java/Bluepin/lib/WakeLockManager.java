/*
 * Keeps FLAG_KEEP_SCREEN_ON on the activity's window while either of two separate requests is on,
 * one from the page and one from downloads. Callers post one of four codes through sendMessage.
 * handleMessage sets the matching boolean, then adds or clears the window flag from the OR of
 * both. createinsnace must run first, or getinsnace gives null.
 */
package Bluepin.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

/**
 * Keeps the screen on while the page or a download asks for it, through the window flag.
 */
public class WakeLockManager extends Handler
{
	public static final int KEEP_SCREEN_ON = 0;
	public static final int KEEP_SCREEN_OFF = 1;
	public static final int KEEP_SCREEN_ON_FOR_DOWNLOAD = 2;
	public static final int KEEP_SCREEN_OFF_FOR_DOWNLOAD = 3;
	private static WakeLockManager instance = null;
	private final Activity activity;
	private boolean page = false;
	private boolean download = false;

	private WakeLockManager(Activity activity)
	{
		// Bound to the main looper, so the window flag is changed on the UI thread whichever
		// thread posts the code.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	public static WakeLockManager createinsnace(Activity activity)
	{
		// Each call replaces the earlier instance, and purgeWakeLockManager sets it back to null.
		instance = new WakeLockManager(activity);
		return instance;
	}

	public static WakeLockManager getinsnace()
	{
		return instance;
	}

	public static void purgeWakeLockManager()
	{
		instance = null;
	}

	public void sendMessage(int what)
	{
		sendEmptyMessage(what);
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case KEEP_SCREEN_ON: page = true; break;
			case KEEP_SCREEN_OFF: page = false; break;
			case KEEP_SCREEN_ON_FOR_DOWNLOAD: download = true; break;
			case KEEP_SCREEN_OFF_FOR_DOWNLOAD: download = false; break;
		}
		// Example: with the page on, turning the download off leaves the flag set. Only when both
		// booleans are false is it cleared. An unknown code changes neither boolean and just
		// applies the current state again.
		if(page || download)
		{
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else
		{
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
