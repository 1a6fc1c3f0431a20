package IU.Layer;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A page of the container: a row of buttons in the middle of the screen. While touch is disabled
 * (an overlay is over it) the page takes every touch and does nothing with it.
 */
public abstract class Page extends FrameLayout
{
	protected final LinearLayout buttons;
	private boolean touchEnable = true;

	public Page(Context context, int background)
	{
		super(context);
		setBackgroundColor(background);
		buttons = new LinearLayout(context);
		// Subclasses add to this centred row through addButton.
		addView(buttons, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	protected Button addButton(String text, View.OnClickListener listener)
	{
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		buttons.addView(button);
		return button;
	}

	public void setTouchEnable()
	{
		touchEnable = true;
	}

	public void setTouchDisable()
	{
		touchEnable = false;
	}

	public boolean isTouchEnable()
	{
		return touchEnable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// While disabled, every touch is taken from the buttons and then consumed below, so
		// nothing under an overlay reacts.
		return !touchEnable || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning true keeps the whole gesture here instead of passing it to the views behind.
		return !touchEnable || super.onTouchEvent(event);
	}
}
