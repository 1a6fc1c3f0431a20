/*
 * Gives callers the Cocos2dx GL surface view held by NDKActivity.BSC_Activity.
 */
package Bluepin.lib;

import org.bma5.lib.Cocos2dxGLSurfaceView;

public class NDKGlview
{
	public Cocos2dxGLSurfaceView getGLview()
	{
		return NDKActivity.BSC_Activity.getGLSurfaceView();
	}
}
