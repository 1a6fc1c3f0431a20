package org.bma5.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the native engine's GL view: it has no renderer and so no GL thread to pause or
 * resume.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
	private boolean paused = false;

	public Cocos2dxGLSurfaceView(Context context)
	{
		super(context);
		setFocusableInTouchMode(true);
	}

	@Override
	public void onPause()
	{
		// Unlike GLSurfaceView, this does not call super, so no render thread is paused.
		paused = true;
	}

	@Override
	public void onResume()
	{
		paused = false;
	}

	public boolean isPaused()
	{
		return paused;
	}
}
