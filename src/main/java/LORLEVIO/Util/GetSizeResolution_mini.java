package LORLEVIO.Util;

import Bluepin.lib.GetSizeResolution;

/**
 * The container's layouts are drawn for a 1280x800 screen; this turns those units into pixels of
 * the real screen.
 */
public class GetSizeResolution_mini extends GetSizeResolution
{
	public static final float BASE_WIDTH = 1280f;
	public static final float BASE_HEIGHT = 800f;
	private static GetSizeResolution_mini instance = null;

	public static GetSizeResolution_mini getInstance()
	{
		if(instance == null)
		{
			instance = new GetSizeResolution_mini();
		}
		return instance;
	}

	/**
	 * Example: on a 1920-pixel-wide screen, 640 units give 640 * 1920 / 1280 = 960 px.
	 */
	public float get_BSC_width(float x)
	{
		return x * screenWidth / BASE_WIDTH;
	}

	/**
	 * Scaled apart from the width, so shapes stretch when the screen is not 16:10.
	 */
	public float get_BSC_height(float y)
	{
		return y * screenHeight / BASE_HEIGHT;
	}
}
