/*
 * create() makes each player and prepares it synchronously. Keyed players go through playKeyed
 * into bgms or sounds, and start() either starts them or holds them in waiting while onEnter has
 * set inTransition; onEnterTransitionDidFinish then starts them all. Background music, path music
 * and the single sound start at once, even during a transition. pause() records in paused exactly
 * the players it stopped, so resume() restarts only those. Each stop method removes its player
 * from paused, and keyed ones also from waiting, before releasing it.
 */
package Bluepin.lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Predicate;

/**
 * The viewer's sounds and video for the engine: background music, sounds and BGM under the
 * engine's keys (a keyed player that ends tells the engine its key), one single sound, SoundPool
 * effects and one video in MainFrame. What is started between onEnter and
 * onEnterTransitionDidFinish waits for the page transition to end.
 */
public class HSSoundManager
{
	/** A video view that can wait for the page transition to end before it starts. */
	public static class HSVideoView extends VideoView
	{
		/**
		 * Set instead of starting when playVideo runs during a transition.
		 */
		boolean waiting = false;

		public HSVideoView(Context context)
		{
			super(context);
		}

		public void onEnterTransitionDidFinish()
		{
			// The flag is cleared before starting, so a repeated call does nothing.
			if(waiting)
			{
				waiting = false;
				start();
			}
		}
	}

	/**
	 * Pairs a player with the engine's key and its path, so keyed stops can match by either one.
	 */
	static class Track
	{
		final int key;
		final String path;
		final MediaPlayer player;

		Track(int key, String path, MediaPlayer player)
		{
			this.key = key;
			this.path = path;
			this.player = player;
		}
	}

	private final Context context;
	public HashMap<String, Object> customButtonList = new HashMap<String, Object>();
	public AudioRecord audiorecordManager = null;
	public HSVideoView videoview_ = null;
	MediaPlayer backgroundMusic = null;
	/**
	 * Kept as a Track so that setVolume can match it by path.
	 */
	Track pathMusic = null;
	MediaPlayer singleSound = null;
	final ArrayList<Track> bgms = new ArrayList<Track>();
	final ArrayList<Track> sounds = new ArrayList<Track>();
	/**
	 * Keyed players created during a transition that have not started yet.
	 */
	private final ArrayList<MediaPlayer> waiting = new ArrayList<MediaPlayer>();
	/**
	 * Only the players that pause() actually stopped, so resume() leaves idle or finished ones
	 * alone.
	 */
	private final ArrayList<MediaPlayer> paused = new ArrayList<MediaPlayer>();
	/**
	 * Up to 8 effect streams play at once on the music stream. Loaded sample ids are cached by
	 * path in effects.
	 */
	final SoundPool soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	private final HashMap<String, Integer> effects = new HashMap<String, Integer>();
	private boolean inTransition = false;
	private boolean videoPaused = false;
	private int page = 0;

	public HSSoundManager(Context context)
	{
		this.context = context;
		audiorecordManager = new AudioRecord(this);
	}

	/** A prepared player for the file, or null when it cannot be played. */
	private MediaPlayer create(String path, boolean loop)
	{
		// prepare() blocks until the file is ready. On any failure the partly built player is
		// released and the caller gets null.
		MediaPlayer player = new MediaPlayer();
		try
		{
			player.setDataSource(path);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setLooping(loop);
			player.prepare();
			return player;
		}catch(Exception e)
		{
			FileWriteRead.Log("e", "HSSoundManager", "cannot play " + path + " : " + e);
			player.release();
			return null;
		}
	}

	private void start(MediaPlayer player)
	{
		// Only keyed players come through here.
		if(inTransition)
		{
			waiting.add(player);
		}else
		{
			player.start();
		}
	}

	private static void release(MediaPlayer player)
	{
		if(player != null)
		{
			player.release();
		}
	}

	private void stop(ArrayList<Track> tracks, Track track)
	{
		// The player is taken out of all three lists before release, so pause, resume and the
		// deferred start never see a released player.
		tracks.remove(track);
		waiting.remove(track.player);
		paused.remove(track.player);
		release(track.player);
	}

	private Track playKeyed(final ArrayList<Track> tracks, String path, boolean loop, final int key)
	{
		MediaPlayer player = create(path, loop);
		if(player == null)
		{
			return null;
		}
		final Track track = new Track(key, path, player);
		// A looping player never completes. A finished one removes and releases itself before the
		// engine is told its key.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				stop(tracks, track);
				NativeMethod.audioPlayerDidFinishPlaying(key);
			}
		});
		tracks.add(track);
		start(player);
		return track;
	}

	public void startPage(int pageNum, int totalPage)
	{
		// Only the page number is kept; nextPage passes it to stopAllSound.
		page = pageNum;
	}

	/** The page is left: its sounds stop. */
	public void nextPage()
	{
		stopAllSound(page);
		stopSingleSound();
		soundPool.autoPause();
	}

	public void onEnter()
	{
		inTransition = true;
	}

	public void onEnterTransitionDidFinish()
	{
		inTransition = false;
		// Players stopped while waiting were removed from this list, so only live ones are
		// started.
		for(MediaPlayer player : waiting)
		{
			player.start();
		}
		waiting.clear();
	}

	public void endViewer()
	{
		// Page sounds stop first, then everything that outlives a page: BGM, both background
		// musics, a running recording and the video.
		nextPage();
		stopAllBGM();
		stopBackgroundMusic();
		stopBackgroundMusicForPath();
		if(audiorecordManager != null && audiorecordManager.Current_Path.length() > 0)
		{
			audiorecordManager.SendRcMessage(AudioRecord.Stop_Record, audiorecordManager.Current_Path);
		}
		if(videoview_ != null)
		{
			videoview_.stopPlayback();
			NDKActivity.MainFrame.removeView(videoview_);
			videoview_ = null;
		}
		// Cleared so that nothing started later is held back for a transition that has no end.
		inTransition = false;
	}

	private ArrayList<MediaPlayer> players()
	{
		ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// These three may be null and are skipped. Keyed tracks always hold a player that create()
		// returned as non-null.
		for(MediaPlayer player : new MediaPlayer[] { backgroundMusic, pathMusic == null ? null : pathMusic.player, singleSound })
		{
			if(player != null)
			{
				players.add(player);
			}
		}
		for(Track track : bgms)
		{
			players.add(track.player);
		}
		for(Track track : sounds)
		{
			players.add(track.player);
		}
		return players;
	}

	/** Every player that plays is paused, to be resumed by resume(). */
	public void pause()
	{
		for(MediaPlayer player : players())
		{
			if(player.isPlaying())
			{
				player.pause();
				paused.add(player);
			}
		}
		soundPool.autoPause();
		if(videoview_ != null && videoview_.isPlaying())
		{
			videoview_.pause();
			videoPaused = true;
		}
	}

	public void resume()
	{
		for(MediaPlayer player : paused)
		{
			player.start();
		}
		paused.clear();
		// Only a video that pause() stopped is restarted.
		if(videoPaused && videoview_ != null)
		{
			videoview_.start();
		}
		videoPaused = false;
		soundPool.autoResume();
	}

	public void playBackgroundMusic(String path)
	{
		// The old player is released first. If create() fails, the field stays null.
		stopBackgroundMusic();
		backgroundMusic = create(path, true);
		if(backgroundMusic != null)
		{
			backgroundMusic.start();
		}
	}

	public void stopBackgroundMusic()
	{
		paused.remove(backgroundMusic);
		release(backgroundMusic);
		backgroundMusic = null;
	}

	public void playBackgroundMusicForPath(String path)
	{
		stopBackgroundMusicForPath();
		MediaPlayer player = create(path, true);
		if(player != null)
		{
			// No completion listener is set and the player loops, so its key is never sent to the
			// engine.
			pathMusic = new Track(-1, path, player);
			player.start();
		}
	}

	public void stopBackgroundMusicForPath()
	{
		if(pathMusic != null)
		{
			paused.remove(pathMusic.player);
			release(pathMusic.player);
			pathMusic = null;
		}
	}

	public void pauseBackgroundMusicForPath()
	{
		// This pause is not recorded in paused, so resume() leaves it paused; only
		// resumeBackgroundMusicForPath restarts it.
		if(pathMusic != null && pathMusic.player.isPlaying())
		{
			pathMusic.player.pause();
		}
	}

	public void resumeBackgroundMusicForPath()
	{
		if(pathMusic != null && !pathMusic.player.isPlaying())
		{
			pathMusic.player.start();
		}
	}

	/** The volume of the background music playing that path. */
	public void setVolume(float volume, String path)
	{
		// A path that matches the path music sets that player's volume. Any other path sets
		// backgroundMusic's volume, whatever file it plays.
		if(pathMusic != null && pathMusic.path.equals(path))
		{
			pathMusic.player.setVolume(volume, volume);
		}else
		{
			backgroundMusic.setVolume(volume, volume);
		}
	}

	public void playBGM(String path, boolean isLoop, int key)
	{
		playKeyed(bgms, path, isLoop, key);
	}

	/** Stops the tracks that match. */
	private void stop(ArrayList<Track> tracks, Predicate<Track> which)
	{
		// Walks a copy, because stop(tracks, track) removes from the list being walked.
		for(Track track : new ArrayList<Track>(tracks))
		{
			if(which.test(track))
			{
				stop(tracks, track);
			}
		}
	}

	public void stopAllBGM()
	{
		stop(bgms, track -> true);
	}

	public void playSound(String path, int key, boolean volumeOff)
	{
		Track track = playKeyed(sounds, path, false, key);
		if(track != null && volumeOff)
		{
			// The sound still plays silently and still reports its key when it ends.
			track.player.setVolume(0f, 0f);
		}
	}

	public void stopSoundWithKey(int key)
	{
		stop(sounds, track -> track.key == key);
	}

	public void stopAllSound(int pageNum)
	{
		stop(sounds, track -> true);
	}

	public void stopSound_for_path(String path)
	{
		stop(sounds, track -> track.path.equals(path));
	}

	/** The sound's length in ms, 0 when it cannot be read. */
	public int getPlayTimeForSound(String path)
	{
		// A whole player is prepared only to read its duration and is then released; an unreadable
		// file gives 0.
		MediaPlayer player = create(path, false);
		if(player == null)
		{
			return 0;
		}
		int duration = player.getDuration();
		player.release();
		return duration;
	}

	public void playSingleSound(String path)
	{
		stopSingleSound();
		singleSound = create(path, false);
		if(singleSound != null)
		{
			singleSound.start();
		}
	}

	public void stopSingleSound()
	{
		paused.remove(singleSound);
		release(singleSound);
		singleSound = null;
	}

	public int loadEffect(String path)
	{
		// Each path is loaded once and its sample id cached; containEffect reports whether a load
		// was started.
		if(!effects.containsKey(path))
		{
			effects.put(path, soundPool.load(path, 1));
		}
		return effects.get(path);
	}

	public void playEffect(String path)
	{
		// Full left and right volume, priority 1, no repeat, normal rate.
		soundPool.play(loadEffect(path), 1f, 1f, 1, 0, 1f);
	}

	public boolean containEffect(String path)
	{
		return effects.containsKey(path);
	}

	/** The video at x,y (w x h) in the viewer's 1024x768 design units; isLoop 1 plays it again and again. */
	public void playVideo(String path, float x, float y, float width, float height, final int isLoop, boolean seekMode, final int key)
	{
		// Only one video exists at a time; a new one replaces the old view.
		if(videoview_ != null)
		{
			videoview_.stopPlayback();
			NDKActivity.MainFrame.removeView(videoview_);
		}
		GetSizeResolution size = GetSizeResolution.getinstance();
		videoview_ = new HSVideoView(context);
		// For example, on a 1280x800 screen the viewer is min(1280, 800*1024/768 = 1066.67) =
		// 1066.67 wide and 800 high, so a width of 512 gives 512*1066.67/1024 = 533 pixels.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(size.GetOperaterWidth(width)), Math.round(size.GetOperaterHeight(height)), Gravity.TOP | Gravity.LEFT);
		// The viewer is centred on the screen, so the margin adds half the spare width. With x 100
		// on that screen this gives (1280-1066.67)/2 + 104.17, which rounds to 211.
		params.leftMargin = Math.round((size.screenWidth - size.GetViewerWidth()) / 2 + size.GetOperaterWidth(x));
		params.topMargin = Math.round((size.screenHeight - size.GetViewerHeight()) / 2 + size.GetOperaterHeight(y));
		NDKActivity.MainFrame.addView(videoview_, params);
		if(seekMode)
		{
			videoview_.setMediaController(new MediaController(context));
		}
		videoview_.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// Looping is set on the underlying player, which the view hands over once it is
				// prepared.
				mp.setLooping(isLoop == 1);
			}
		});
		videoview_.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				NativeMethod.audioPlayerDidFinishPlaying(key);
			}
		});
		videoview_.setVideoPath(path);
		// A deferred video starts from HSVideoView.onEnterTransitionDidFinish.
		if(inTransition)
		{
			videoview_.waiting = true;
		}else
		{
			videoview_.start();
		}
	}

	public void seekVideo(float seconds)
	{
		// The engine gives seconds and the view seeks in ms, so 2.5 becomes 2500.
		videoview_.seekTo(Math.round(seconds * 1000));
	}

	public void playNpauseOfVideo(boolean status)
	{
		if(status)
		{
			videoview_.start();
		}else
		{
			videoview_.pause();
		}
	}
}
