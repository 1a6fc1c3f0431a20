package Bluepin.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Where the viewer keeps its files: on the device (location 0) or on a microSD card (location 1),
 * saved under SDCARD_LOCATION. The og path is the location's app folder, the cache path is
 * "cache" in it, and "common_info" holds the shared files.
 */
public class NDKPathinfo
{
	public static final String LOCATION_KEY = "SDCARD_LOCATION";
	private Context context = null;
	private int location = NDKActivity.INNERCARD;

	public void initPathInfo(Context context, SharedPreferences pref)
	{
		this.context = context;
		location = pref.getInt(LOCATION_KEY, NDKActivity.INNERCARD);
		// A saved card choice is dropped when no card is present now, so the location always names
		// a folder that exists.
		if(getExsdcard() == null)
		{
			location = NDKActivity.INNERCARD;
		}
		// mkdirs returns false when the folders already exist, and that result is ignored.
		new File(getOgPath(), "common_info").mkdirs();
		new File(getCachePath()).mkdirs();
	}

	public String getOgPath()
	{
		if(location == NDKActivity.EXCARD && getExsdcard() != null)
		{
			return getExsdcard();
		}
		// getExternalFilesDir gives null while shared storage is unavailable, and the internal
		// files folder stands in then.
		File dir = context.getExternalFilesDir(null);
		return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
	}

	public String getCachePath()
	{
		return getOgPath() + "/cache";
	}

	public int getSdcardLocation()
	{
		return location;
	}

	public void setSdcardLocation(int what)
	{
		location = what;
		// Saves through NDKActivity.pref rather than a passed-in preferences. getOgPath still
		// falls back to the device folder when EXCARD is set with no card.
		NDKActivity.pref.edit().putInt(LOCATION_KEY, what).commit();
	}

	/** The microSD card's app folder, or null when there is no card. */
	public String getExsdcard()
	{
		if(context == null)
		{
			return null;
		}
		String path = getMicroSDCardDirectory(context);
		return path.length() > 0 ? path : null;
	}

	/** Moves the files to the other location, when there is one, and gives the new cache path. */
	public String ChangeCachePath(SharedPreferences pref, Activity activity)
	{
		// Moving back to the device always happens. Moving to the card happens only when a card is
		// present, else nothing changes and the current cache path comes back.
		int other = location == NDKActivity.INNERCARD ? NDKActivity.EXCARD : NDKActivity.INNERCARD;
		if(other == NDKActivity.INNERCARD || getExsdcard() != null)
		{
			location = other;
			pref.edit().putInt(LOCATION_KEY, other).commit();
			new File(getOgPath(), "common_info").mkdirs();
			new File(getCachePath()).mkdirs();
		}
		return getCachePath();
	}

	/** The second external files root (a removable card), or "". */
	public static String getMicroSDCardDirectory(Context context)
	{
		File[] dirs = context.getExternalFilesDirs(null);
		// Index 0 of getExternalFilesDirs is the primary storage, and an entry is null while its
		// volume is unmounted.
		return dirs.length > 1 && dirs[1] != null ? dirs[1].getAbsolutePath() : "";
	}
}
