/*
 * Keeps the external files folder chosen by setSDCard_ContansDir and makes the contents folder
 * under it, or under internal files when it is null. Also copies streams and checks whether a
 * network is connected.
 */
package IU.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
		// This can be null when no external storage is mounted; setContansDir then falls back to
		// the internal files folder.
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

	/** Copies in to out and closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		try
		{
			byte[] buf = new byte[8192];
			// The loop ends when read gives -1 at end of stream. A blocking read into a non-empty
			// buffer does not return 0.
			for(int n; (n = in.read(buf)) > 0;)
			{
				out.write(buf, 0, n);
			}
		}finally
		{
			in.close();
			out.close();
		}
	}

	public boolean networkConnect()
	{
		ConnectivityManager cm = (ConnectivityManager) BmaPageOption.getinstance().shareActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
