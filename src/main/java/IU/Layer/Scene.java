/*
 * Lists the current category's contents from DbAdapter, one labelled button each. A click routes
 * on the same tests as the labels. Locked content opens a PurchasePopup over the frame and
 * disables touch here. Content with a missing movie file starts a DownloadListener. Otherwise the
 * background music stops and the movie paths are posted to the activity for playback.
 */
package IU.Layer;

import IU.Util.DownloadListener;
import IU.Util.Setting;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.SoundManager;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;

import billing.db.DbAdapter;

import taltemex.cont.babyfirst_tv.ContainerActivity;
import taltemex.cont.babyfirst_tv.R;

import java.io.File;

/**
 * The contents of one category (BmaManager.currentMainIndex), each a button labelled with its
 * state: locked, to download, or ready to play.
 */
public class Scene extends Page
{
	public Scene(Context context)
	{
		super(context, 0xFF1565C0);
		UpdataBundlerButton();
	}

	public static boolean isLocked(ContentValues content)
	{
		// Example: paid 1, bought 0, event 1 is not locked. All three columns must be present,
		// because the Integer values are unboxed for the comparison.
		return content.getAsInteger("paid") == 1 && content.getAsInteger("bought") == 0 && content.getAsInteger("event") == 0;
	}

	/** The content's movie files in the contents folder, comma separated; null while one is missing. */
	public static String moviePath(ContentValues content)
	{
		// Example: movie "a.mp4,b.mp4" gives both absolute paths joined by a comma. If b.mp4 is
		// absent the result is null, which makes the content show as needing a download.
		StringBuilder path = new StringBuilder();
		for(String file : content.getAsString("movie").split(","))
		{
			File f = new File(Setting.getContentsPath(), file);
			if(!f.exists())
			{
				return null;
			}
			path.append(path.length() > 0 ? "," : "").append(f.getAbsolutePath());
		}
		return path.toString();
	}

	public void UpdataBundlerButton()
	{
		// Clears the old buttons, so a rebuild after a purchase or download replaces them.
		buttons.removeAllViews();
		for(final ContentValues content : DbAdapter.getInstance().getContents(BmaManager.currentMainIndex))
		{
			int state = isLocked(content) ? R.string.state_locked : moviePath(content) == null ? R.string.state_download : R.string.state_play;
			addButton(content.getAsString("title") + "\n" + getContext().getString(state), new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					open(content);
				}
			});
		}
	}

	private void open(ContentValues content)
	{
		BmaManager manager = BmaManager.getInstance();
		ContainerActivity activity = BmaPageOption.getinstance().shareActivity;
		String path = moviePath(content);
		// Locked is tested first, so a locked content never downloads or plays, even when its
		// files exist.
		if(isLocked(content))
		{
			manager.popup = new PurchasePopup(getContext(), content.getAsString("title"), content.getAsString("product_id"));
			BmaManager.frame.addView(manager.popup);
			setTouchDisable();
		}else if(path == null)
		{
			// The listener starts downloading as soon as it is built. The i-th bundle_url is saved
			// under the i-th movie name, so movie needs at least as many names as there are URLs.
			manager.nDownloadlistener = new DownloadListener(content.getAsString("bundle_url").split(","), content.getAsString("movie").split(","));
		}else
		{
			SoundManager.getinstance().StopBGM();
			activity.MoviePath = path;
			activity.mainHandler.sendEmptyMessage(ContainerActivity.SELET_MOVIEW);
		}
	}
}
