package Bluepin.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * The viewer's loading splash (FileWriteRead.SPLASHPATH) over its frame; one at a time.
 */
public class Splash extends ImageView
{
	private static Splash instance = null;

	public Splash(Context context)
	{
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		InputStream is = FileWriteRead.read(FileWriteRead.SPLASHPATH);
		setBackground(Drawable.createFromStream(is, null));
		// The drawable has read the stream by now, so it can be closed.
		FileWriteRead.close(is);
		// A newer splash replaces the held one; the older one is not removed from its parent here.
		instance = this;
	}

	/** The splash showing in the current MainFrame, or null. */
	public static Splash getinstance()
	{
		// A splash still sitting in an older MainFrame counts as none.
		return instance != null && instance.getParent() == NDKActivity.MainFrame ? instance : null;
	}

	public void removeSplash()
	{
		if(getParent() != null)
		{
			((ViewGroup) getParent()).removeView(this);
		}
		ViewUnbindHelper.unbindReferences(this);
		// The static is cleared only while it points here, so removing an older splash keeps a
		// newer one held.
		if(instance == this)
		{
			instance = null;
		}
	}
}
