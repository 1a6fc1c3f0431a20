package org.bma5.lib;

/**
 * Stand-in for the native engine's renderer: it keeps the sizes it is given.
 */
public class Cocos2dxRenderer
{
	public static int frameWidth, frameHeight, viewerWidth, viewerHeight;

	public static void resizeInit(int frameW, int frameH, int viewerW, int viewerH)
	{
		frameWidth = frameW;
		frameHeight = frameH;
		viewerWidth = viewerW;
		viewerHeight = viewerH;
	}
}
