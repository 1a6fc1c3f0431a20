package IU.Util;

import android.content.Context;

/**
 * The container's settings. The content server is not part of this source: BUNDLE_URL (where the
 * movie files are) and POPUP_URL (the JSON list of events) are read with URL.openStream, so they
 * may point at any URL, a file: folder included.
 */
public class Setting
{
	/** 0: Google Play. */
	public static int MARTKET_SETTING = 0;
	public static boolean IS_STARTVIEW = true;
	public static String BUNDLE_URL = "";
	public static String POPUP_URL = "";
	/**
	 * Stays null until setContentsPath runs, and NullCheck reports that.
	 */
	private static String CONTENTS_PATH = null;
	private static Setting instance = null;

	/**
	 * Set by DownloadListener while its worker runs.
	 */
	public boolean is_installing = false;

	public static Setting getInstance()
	{
		if(instance == null)
		{
			instance = new Setting();
		}
		return instance;
	}

	public static void setContentsPath(Context context)
	{
		CONTENTS_PATH = IU_Tools.getinstance().setContansDir(context);
	}

	public static String getContentsPath()
	{
		return CONTENTS_PATH;
	}

	/** True while the contents folder is not known yet. */
	public static boolean NullCheck()
	{
		return CONTENTS_PATH == null;
	}
}
