package Bluepin.lib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets go of a view tree's drawables and listeners, so that a removed view keeps no bitmaps alive.
 */
public class ViewUnbindHelper
{
	public static void unbindReferences(View view)
	{
		if(view == null)
		{
			return;
		}
		if(view.getBackground() != null)
		{
			// Clearing the callback cuts the drawable's link back to this view before the
			// background goes.
			view.getBackground().setCallback(null);
		}
		view.setBackground(null);
		if(view instanceof ImageView)
		{
			((ImageView) view).setImageDrawable(null);
		}
		// AdapterView throws on setOnClickListener, so it is skipped.
		if(!(view instanceof AdapterView))
		{
			view.setOnClickListener(null);
		}
		view.setOnTouchListener(null);
		if(view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			// Children are walked and left in place; only their references are cleared.
			for(int i = 0; i < group.getChildCount(); i++)
			{
				unbindReferences(group.getChildAt(i));
			}
		}
	}
}
