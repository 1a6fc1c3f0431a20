package LORLEVIO.Util;

import android.graphics.Point;
import android.view.Display;

/**
 * The container's layouts are drawn for a 1280x800 screen; this turns those units into pixels of
 * the real screen.
 */
public class GetSizeResolution_mini
{
	public static final float BASE_WIDTH = 1280f;
	public static final float BASE_HEIGHT = 800f;
	private static GetSizeResolution_mini instance = null;

	public float screenWidth = BASE_WIDTH;
	public float screenHeight = BASE_HEIGHT;

	public static GetSizeResolution_mini getInstance()
	{
		if(instance == null)
		{
			instance = new GetSizeResolution_mini();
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

	public float get_BSC_width(float x)
	{
		return x * screenWidth / BASE_WIDTH;
	}

	public float get_BSC_height(float y)
	{
		return y * screenHeight / BASE_HEIGHT;
	}
}
