/*
 * Plays one looping music asset at a time through a single MediaPlayer. It reads the user's on/off
 * choice from Save_Preferences, using the activity that BmaPageOption shares as context, so
 * shareActivity must be set before any call. bgm replaces the current track; playBGM and StopBGM
 * resume and pause it.
 */
package LORLEVIO.Util;

import IU.Util.Save_Preferences;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * The container's background music: one looping asset, on unless the user turned it off (saved
 * under BGM_ON).
 */
public class SoundManager
{
	public static final String BGM_KEY = "BGM_ON";
	private static SoundManager instance = null;
	private MediaPlayer player = null;

	public static SoundManager getinstance()
	{
		if(instance == null)
		{
			instance = new SoundManager();
		}
		return instance;
	}

	public static void destory()
	{
		instance = null;
	}

	private Context context()
	{
		return BmaPageOption.getinstance().shareActivity;
	}

	public void bgm(String asset)
	{
		// Releasing first keeps a single player. On any load failure the catch releases again,
		// leaving player null, and the other methods then do nothing.
		ReleaseBGM();
		try
		{
			AssetFileDescriptor afd = context().getAssets().openFd(asset);
			player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.setLooping(true);
			player.prepare();
			if(check_bgm_on())
			{
				player.start();
			}
		}catch(Exception e)
		{
			ReleaseBGM();
		}
	}

	/** Starts the music unless the user turned it off. */
	public void playBGM()
	{
		// Resumes from where StopBGM left off, since stopping only pauses.
		if(player != null && !player.isPlaying() && check_bgm_on())
		{
			player.start();
		}
	}

	public void StopBGM()
	{
		if(player != null && player.isPlaying())
		{
			player.pause();
		}
	}

	public void ReleaseBGM()
	{
		if(player != null)
		{
			player.release();
			player = null;
		}
	}

	public boolean isPlaying()
	{
		return player != null && player.isPlaying();
	}

	public boolean check_bgm_on()
	{
		// Only the exact saved string "false" turns the music off; anything else counts as on.
		return !"false".equals(Save_Preferences.getSaveData(BGM_KEY, context()));
	}

	public void set_bgm_on(boolean on)
	{
		Save_Preferences.setSaveData(BGM_KEY, String.valueOf(on), context());
		if(on)
		{
			playBGM();
		}else
		{
			StopBGM();
		}
	}

	public void remove_check_bgm_value()
	{
		Save_Preferences.setSaveData(BGM_KEY, null, context());
	}
}
