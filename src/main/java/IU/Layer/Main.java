/*
 * Builds the main page from DbAdapter's categories. A category's click stores its key in
 * BmaManager.currentMainIndex, sets CONTAINER_LOAD_TYPE to SCENE and asks BmaManager to go to the
 * scene view. The shared option and kids buttons are moved onto this page on each rebuild.
 */
package IU.Layer;

import LORLEVIO.Manager.BmaManager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import billing.db.DbAdapter;

import java.util.Map;

/**
 * The main page: a button for each category of the contents database, the option button and the
 * kids button. A category opens its Scene.
 */
public class Main extends Page
{
	public Main(Context context)
	{
		super(context, 0xFF2E7D32);
		UpdataCountansButton(BmaManager.currentMainIndex);
	}

	public void UpdataCountansButton(int mainIndex)
	{
		// Clears the earlier category buttons, so a rebuild replaces them instead of adding
		// duplicates.
		buttons.removeAllViews();
		for(final Map.Entry<Integer, String> category : DbAdapter.getInstance().getCategories().entrySet())
		{
			addButton(category.getValue(), new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					BmaManager.currentMainIndex = category.getKey();
					BmaManager.CONTAINER_LOAD_TYPE = "SCENE";
					BmaManager.getInstance().GO_View("SCENE");
				}
			});
		}
		BmaManager manager = BmaManager.getInstance();
		// The option button is made once and kept in BmaManager, so the same view and its open
		// state carry across pages.
		if(manager.mainOptionButton == null)
		{
			manager.mainOptionButton = new MainOptionButton(getContext());
		}
		attach(manager.mainOptionButton, Gravity.TOP | Gravity.LEFT);
		attach(manager.kidsbutton, Gravity.TOP | Gravity.RIGHT);
	}

	private void attach(View view, int gravity)
	{
		// A view can have only one parent, so a shared button is detached from any earlier page
		// first; addView would throw otherwise.
		if(view.getParent() != null)
		{
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
	}
}
