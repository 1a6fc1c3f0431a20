package Bluepin.lib;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Files shared by the viewer and the container: a file under BMA_PATH wins over the asset of the
 * same name.
 */
public class FileWriteRead
{
	public static boolean aesstatus = false;
	public static String SPLASHPATH = "";
	/** The folder under DCIM that photos are saved in. */
	public static String photosavefolderpath = "BMA";
	public static boolean isexit = false;
	public static ArrayList<String> ViewPageList = null;
	public static boolean Use_Spen_On_SamsungDisplay = false;
	public static String BMA_PATH = "";
	private static Context context = null;

	public static void setBMA_PATH(Context c)
	{
		// The application context is kept so that this static field never holds an activity.
		context = c.getApplicationContext();
		BMA_PATH = c.getFilesDir().getAbsolutePath();
	}

	/** null when neither the file nor the asset is there. */
	public static InputStream read(String path)
	{
		try
		{
			File file = new File(BMA_PATH, path);
			// Until setBMA_PATH, BMA_PATH is empty and only the assets are read.
			if(BMA_PATH.length() > 0 && file.isFile())
			{
				return new FileInputStream(file);
			}
			// Before setBMA_PATH the activity opens the asset. Any failure, a missing asset
			// included, gives null.
			return (context != null ? context : NDKActivity.BSC_Activity).getAssets().open(path);
		}catch(Exception e)
		{
			return null;
		}
	}

	public static void close(InputStream is)
	{
		try
		{
			if(is != null)
			{
				is.close();
			}
		}catch(Exception e)
		{
		}
	}

	public static void Log(String level, String tag, String msg)
	{
		// Levels other than "e" and "i" log at debug.
		if("e".equals(level))
		{
			Log.e(tag, msg);
		}else if("i".equals(level))
		{
			Log.i(tag, msg);
		}else
		{
			Log.d(tag, msg);
		}
	}

	public static void deleteFolder(Context context, File folder)
	{
		// listFiles is null for a plain file or an unreadable folder. Children go first, since a
		// folder must be empty to be deleted.
		File[] children = folder.listFiles();
		if(children != null)
		{
			for(File child : children)
			{
				deleteFolder(context, child);
			}
		}
		folder.delete();
	}
}
