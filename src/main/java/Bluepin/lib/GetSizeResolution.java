package Bluepin.lib;

import android.graphics.Point;
import android.view.Display;

/**
 * The viewer's pages are drawn for 1024x768: the viewer is the largest area of that shape on the
 * screen, and design units scale to it.
 */
public class GetSizeResolution
{
	public static final float DESIGN_WIDTH = 1024f;
	public static final float DESIGN_HEIGHT = 768f;
	private static GetSizeResolution instance = null;

	/**
	 * Before setDisplay the scale is 1, so design units are pixels.
	 */
	public float screenWidth = DESIGN_WIDTH;
	public float screenHeight = DESIGN_HEIGHT;

	public static GetSizeResolution getinstance()
	{
		if(instance == null)
		{
			instance = new GetSizeResolution();
		}
		return instance;
	}

	public void setDisplay(Display display)
	{
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
	}

	public float GetViewerWidth()
	{
		// For 1280x800, min(1280, 800 * 4/3) gives 1066.7 x 800. The viewer keeps 4:3 and is
		// centred on the screen.
		return Math.min(screenWidth, screenHeight * DESIGN_WIDTH / DESIGN_HEIGHT);
	}

	public float GetViewerHeight()
	{
		return GetViewerWidth() * DESIGN_HEIGHT / DESIGN_WIDTH;
	}

	public float GetOperaterWidth(float x)
	{
		// x = 512 on a 1066.7 px wide viewer gives 533.3 px.
		return x * GetViewerWidth() / DESIGN_WIDTH;
	}

	public float GetOperaterHeight(float y)
	{
		return y * GetViewerHeight() / DESIGN_HEIGHT;
	}
}
