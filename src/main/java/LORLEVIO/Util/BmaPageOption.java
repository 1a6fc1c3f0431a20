package LORLEVIO.Util;

import LORLEVIO.GraphicUtil.Splash;

import android.widget.FrameLayout;

import taltemex.cont.babyfirst_tv.ContainerActivity;

/**
 * What the container's views share: the running activity, the splash showing (null when none)
 * and an optional second frame the splash may sit in.
 */
public class BmaPageOption
{
	/**
	 * Created on first use, and nothing here clears it, so the fields keep their values until they
	 * are assigned again.
	 */
	private static BmaPageOption instance = null;

	public static boolean isDebug = false;
	public static boolean isOpening = false;
	public static int PageNumber = 0;

	/**
	 * Null until it is assigned. SoundManager and DbAdapter read their context and activity from
	 * it.
	 */
	public ContainerActivity shareActivity = null;
	public Splash shareSplash = null;
	public FrameLayout shareFrame = null;

	public static BmaPageOption getinstance()
	{
		if(instance == null)
		{
			instance = new BmaPageOption();
		}
		return instance;
	}
}
