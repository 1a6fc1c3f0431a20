package Bluepin.lib;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The viewer's menu layer over the engine's view: a menu bar image at one edge and an icon that
 * shows and hides it.
 */
public class InterfaceFrame extends FrameLayout
{
	private static InterfaceFrame instance = null;
	public ImageView menuBar = null;
	public Button icon = null;

	public InterfaceFrame(Context context)
	{
		super(context);
		// The last frame constructed is the one getinstance returns; it is null before any.
		instance = this;
	}

	public static InterfaceFrame getinstance()
	{
		return instance;
	}

	/** align: "top", "bottom", "left" or "right". */
	public void CreateMenuDefault(String align, String imagePath)
	{
		// Replaces any earlier menu bar, so only one is shown.
		removeView(menuBar);
		menuBar = new ImageView(getContext());
		menuBar.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		// Any other align, null included, puts the bar at the top.
		int gravity = "bottom".equals(align) ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
				: "left".equals(align) ? Gravity.LEFT | Gravity.CENTER_VERTICAL
				: "right".equals(align) ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		addView(menuBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
	}

	/** The icon at x,y (pixels) in a w x h box; align names the menu bar's edge it belongs to. */
	public void CreateIcon(String align, int x, int y, int w, int h)
	{
		removeView(icon);
		icon = new Button(getContext());
		icon.setText(R.string.menu);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.LEFT);
		// Pixels from the frame's top left, not design units.
		params.setMargins(x, y, 0, 0);
		addView(icon, params);
		icon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(menuBar != null)
				{
					// GONE also frees the bar's layout space. The bar starts visible.
					menuBar.setVisibility(menuBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
				}
			}
		});
	}

	public void resetinit()
	{
		removeAllViews();
		// Cleared so later calls start afresh after every child was removed.
		menuBar = null;
		icon = null;
	}
}
