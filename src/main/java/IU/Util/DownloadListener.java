/*
 * Downloads a content's files one URL at a time on its own thread, which the constructor starts
 * after it posts SELET_LOADINGDIALOG. The download stops at the first failure. The flag is then
 * cleared and remaining set to zero. On the UI thread the dialog is dismissed, a failure is
 * toasted, and the current Scene's buttons are rebuilt so their labels follow the files.
 */
package IU.Util;

import IU.Layer.Scene;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;

import android.os.Message;
import android.widget.Toast;

import taltemex.cont.babyfirst_tv.ContainerActivity;
import taltemex.cont.babyfirst_tv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * Downloads a content's movie files from their bundle URLs into the contents folder on a worker
 * thread, with the loading dialog up; the scene's buttons are rebuilt when it ends.
 */
public class DownloadListener
{
	private final String[] urls;
	private final String[] files;
	/**
	 * Volatile because the worker thread writes it while the UI thread may read it through
	 * Is_Downloading or AllDownloadState.
	 */
	private volatile int remaining;

	public DownloadListener(String[] urls, String[] files)
	{
		this.urls = urls;
		this.files = files;
		remaining = urls.length;
		Message msg = new Message();
		msg.what = ContainerActivity.SELET_LOADINGDIALOG;
		msg.arg1 = R.string.downloading;
		BmaPageOption.getinstance().shareActivity.mainHandler.sendMessage(msg);
		new Thread()
		{
			@Override
			public void run()
			{
				download();
			}
		}.start();
	}

	public boolean Is_Downloading()
	{
		return remaining > 0;
	}

	/** More than one file still queued. */
	public boolean AllDownloadState()
	{
		return remaining > 1;
	}

	private void download()
	{
		Setting.getInstance().is_installing = true;
		boolean done = true;
		// remaining drops after each file, failed or not. Example: with 3 URLs and the second
		// failing, the loop ends with remaining 1, which is then forced to 0.
		for(int i = 0; i < urls.length && done; i++, remaining--)
		{
			File dest = new File(Setting.getContentsPath(), files[i]);
			try
			{
				IU_Tools.copy(new URL(urls[i]).openStream(), new FileOutputStream(dest));
			}catch(Exception e)
			{
				// Removes the partly written file, so moviePath still reports the content as
				// missing instead of playing a truncated file.
				dest.delete();
				done = false;
			}
		}
		remaining = 0;
		Setting.getInstance().is_installing = false;
		final boolean ok = done;
		final ContainerActivity activity = BmaPageOption.getinstance().shareActivity;
		// The toast and the view rebuild touch views, so they must run on the UI thread.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				activity.mainHandler.sendEmptyMessage(ContainerActivity.SELET_LOADINGDIALOG_DISMISS);
				if(!ok)
				{
					Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_SHORT).show();
				}
				if(BmaManager.getInstance().currentPage instanceof Scene)
				{
					((Scene) BmaManager.getInstance().currentPage).UpdataBundlerButton();
				}
			}
		});
	}
}
