package org.bma5.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the native engine's host activity, which this source does not hold: a frame with
 * the engine's GL view. There is no GL thread, so runOnGLThread runs the work at once.
 */
public class Cocos2dxActivity extends Activity
{
	protected FrameLayout mFrameLayout;
	private Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mFrameLayout = new FrameLayout(this);
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		mFrameLayout.addView(mGLSurfaceView);
		setContentView(mFrameLayout);
	}

	public Cocos2dxGLSurfaceView getGLSurfaceView()
	{
		return mGLSurfaceView;
	}

	public void runOnGLThread(Runnable runnable)
	{
		runnable.run();
	}
}
