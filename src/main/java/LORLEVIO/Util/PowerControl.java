package LORLEVIO.Util;

import Bluepin.lib.WakeLockManager;

/**
 * Keeps the screen on while a movie plays, through the window flag that WakeLockManager holds.
 */
public class PowerControl
{
	public static void disableSleep(boolean keepScreenOn)
	{
		// false sends the same off message as enableSleep().
		send(keepScreenOn ? WakeLockManager.KEEP_SCREEN_ON : WakeLockManager.KEEP_SCREEN_OFF);
	}

	public static void enableSleep()
	{
		send(WakeLockManager.KEEP_SCREEN_OFF);
	}

	private static void send(int what)
	{
		// With no WakeLockManager, the request is dropped without error.
		if(WakeLockManager.getinsnace() != null)
		{
			WakeLockManager.getinsnace().sendMessage(what);
		}
	}
}
