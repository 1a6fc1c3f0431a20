package IU.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The container's saved values, as strings in one preferences file.
 */
public class Save_Preferences
{
	private static final String PREF_NAME = "IU_PREF";

	private static SharedPreferences pref(Context context)
	{
		// MODE_PRIVATE lets only this app read the file.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** Gives "" for a key that was never saved. */
	public static String getSaveData(String key, Context context)
	{
		return pref(context).getString(key, "");
	}

	/** A null value removes the key. */
	public static void setSaveData(String key, String value, Context context)
	{
		// commit writes to disk before returning, on the caller's thread.
		pref(context).edit().putString(key, value).commit();
	}
}
