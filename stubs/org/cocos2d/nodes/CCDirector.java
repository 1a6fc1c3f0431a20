package org.cocos2d.nodes;

/**
 * Stand-in for the cocos2d engine's director, which this source does not hold: it only keeps
 * whether the engine was paused.
 */
public class CCDirector
{
	private static final CCDirector director = new CCDirector();
	private boolean paused = false;

	public static CCDirector sharedDirector()
	{
		return director;
	}

	public void pause()
	{
		paused = true;
	}

	public void resume()
	{
		paused = false;
	}

	public boolean isPaused()
	{
		return paused;
	}
}
