package IU.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

import LORLEVIO.Util.BmaPageOption;

/**
 * Finds the contents folder: "contents" on the external files folder when there is one, else in
 * the internal files.
 */
public class IU_Tools
{
	private static IU_Tools instance = null;
	private File sdcardDir = null;

	public static IU_Tools getinstance()
	{
		if(instance == null)
		{
			instance = new IU_Tools();
		}
		return instance;
	}

	public void setSDCard_ContansDir(Context context)
	{
		sdcardDir = context.getExternalFilesDir(null);
	}

	public String setContansDir(Context context)
	{
		File dir = new File(sdcardDir != null ? sdcardDir : context.getFilesDir(), "contents");
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public boolean networkConnect()
	{
		ConnectivityManager cm = (ConnectivityManager) BmaPageOption.getinstance().shareActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
