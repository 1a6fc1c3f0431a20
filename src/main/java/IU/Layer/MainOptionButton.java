/*
 * Stacks an option button above a hidden panel that holds the info and music buttons. The option
 * button toggles the panel, and opening it first sets the music label from SoundManager. Info
 * closes the panel and posts SELET_CREATE_INFOMENU to the shared activity's handler. The music
 * button flips the background music and relabels itself.
 */
package IU.Layer;

import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.SoundManager;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import taltemex.cont.babyfirst_tv.ContainerActivity;
import taltemex.cont.babyfirst_tv.R;

/**
 * The option button of the main page. Open, it offers the information page and turning the
 * background music on or off.
 */
public class MainOptionButton extends LinearLayout
{
	public boolean is_mainOptionOpen = false;
	private final LinearLayout panel;
	private final Button bgm;

	public MainOptionButton(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		// The listener reads panel and bgm only when clicked, after the constructor has assigned
		// them.
		button(this, R.string.option).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(is_mainOptionOpen)
				{
					LoadmainButton(v);
				}else
				{
					is_mainOptionOpen = true;
					// The label is refreshed on each opening, so it matches a music state changed
					// elsewhere while the panel was hidden.
					bgm.setText(SoundManager.getinstance().check_bgm_on() ? R.string.bgm_on : R.string.bgm_off);
					panel.setVisibility(VISIBLE);
				}
			}
		});
		panel = new LinearLayout(context);
		panel.setVisibility(GONE);
		addView(panel);
		button(panel, R.string.info).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LoadmainButton(v);
				BmaPageOption.getinstance().shareActivity.mainHandler.sendEmptyMessage(ContainerActivity.SELET_CREATE_INFOMENU);
			}
		});
		bgm = button(panel, R.string.bgm_on);
		bgm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The state is read back from SoundManager instead of kept here, so one click
				// always gives the opposite of the current setting.
				boolean on = !SoundManager.getinstance().check_bgm_on();
				SoundManager.getinstance().set_bgm_on(on);
				bgm.setText(on ? R.string.bgm_on : R.string.bgm_off);
			}
		});
	}

	/**
	 * Adds a new button to the given parent and returns it, so the caller can attach its listener.
	 */
	private Button button(LinearLayout parent, int text)
	{
		Button button = new Button(getContext());
		button.setText(text);
		parent.addView(button);
		return button;
	}

	/** Closes the options. */
	public void LoadmainButton(View v)
	{
		// GONE hides the panel without leaving space for it. Clearing the flag makes the next
		// option click open the panel again.
		panel.setVisibility(GONE);
		is_mainOptionOpen = false;
	}
}
