/*
 * Plays a comma-separated list of video files in order on a GLSurfaceView and reports the playback
 * position to a handler. Creating the surface calls mediaplayerCreate, which rebuilds the
 * MediaPlayer, opens the current path and prepares it; onPrepared then calls start, which seeks to
 * the kept position, starts the position timer and applies the size mode. onCompletion moves
 * video_Path along PathList and repeats the cycle. At the end of the list, or on failure, EXIT (or
 * the same steps inside mediaplayerCreate) releases the player, adds a Splash to BmaManager.frame
 * and asks the activity's main handler to remove the movie view. cur_time, saveTime and totaltime
 * are shared between the timer thread and the player callbacks.
 */
package LORLEVIO.GraphicUtil;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.PowerControl;

import Bluepin.lib.FileWriteRead;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import taltemex.cont.babyfirst_tv.ContainerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.bma5.lib.nativeFunc;

public class VideoView_K extends GLSurfaceView
		implements SurfaceHolder.Callback, OnPreparedListener,
		OnCompletionListener {
	/**
	 * Size modes read by Media_Screen_Size_Change: LARGE fills the parent, SMALL fits the video's
	 * aspect ratio inside the display.
	 */
	public static final int SIZE_LARGE = 2;
	public static final int SIZE_SMALL = 1;
	private static int mSmall_width = 0;
	private static int mSmall_height = 0;
	boolean isFinish;
	public MediaPlayer mPlayer;
	public Handler timeHandle;
	boolean isexception = false;

	public final int REPEAT_MODE = 0;
	public final int NON_REPEAT_MODE = 1;
	private int m_ChageTime = 0;
	/**
	 * Last position accepted by the timer; it is used when getCurrentPosition reports 0 or a value
	 * past totaltime, and both are zeroed when a clip completes.
	 */
	public int saveTime = 0;
	private Context context = null;
	FrameLayout.LayoutParams param = null;
	final String exception = "SHW-M250, ";
	int cur_time = 0;
	public TimerTask updateTimerTask = null;
	public Timer timer = null;

	public int playtime = 0;
	public int totalduration = 0;

	AudioManager Audio_Manager = null;

	boolean prepared = false;
	boolean entertransitiondidfinish = false;

	/**
	 * Duration in milliseconds, read in start() and used by the timer as the upper bound for a
	 * valid position.
	 */
	public int totaltime = 0;
	int recount;
	float play_time;
	int Size_State;
	boolean isMute;
	ContainerActivity Ac;
	public ArrayList<String> PathList;
	public String video_Path;

	public VideoView_K(Context context_, String folder, String filenames) {
		super(context_);
		context = context_;
		recount = 0;
		cur_time = 0;
		play_time = 0;
		Size_State = SIZE_LARGE;
		isMute = false;
		
		// The cast requires the context to be a ContainerActivity, or it throws
		// ClassCastException.
		Ac = (ContainerActivity) context_;
		// An empty filenames string still yields one element, so PathList is never empty and
		// get(0) below always succeeds.
		String[] names = filenames.split(",");

		PathList = new ArrayList<String>();

		for (int i = 0; i < names.length; i++) {
			PathList.add(folder + "/" + names[i]);
		}

		video_Path = PathList.get(0);
		
		FileWriteRead.Log("d", "cocos2d", "video_Path : " + video_Path);
		
		// Flag devices listed in the exception list (ignoring a trailing carrier letter)
		try {
			// Example: a device name ending in K, such as "ABCK", is trimmed to "ABC" before the
			// substring test, so any fragment of the exception string matches.
			String deviceName = Build.DEVICE.toUpperCase();
			if (deviceName.endsWith("S") || deviceName.endsWith("K")
					|| deviceName.endsWith("L")) {
				deviceName = deviceName.substring(0, deviceName.length() - 1);
			}
			if (exception.contains(deviceName)) {
				isexception = true;
			}
		} catch (Exception e) {
		}

		setId(10002);
		setHolder();
		Audio_Manager = (AudioManager) context_
				.getSystemService(Context.AUDIO_SERVICE);
		// Music-stream mute is a device-wide setting, so it is cleared here in case an earlier
		// instance left it set.
		Audio_Manager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}

	public void Toggle_Mute() {
		if (isMute == false) {
			isMute = true;
		} else {
			isMute = false;
		}
		// Mutes the whole music stream, not only this player.
		Audio_Manager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
	}

	/**
	 * Pauses without resuming and clamps the target. Example: at 3000 ms, -5000 seeks to 0; at
	 * 3000 ms with 10000 ms duration, +8000 seeks to 9999.
	 */
	public void Seek_Position(int Change_Time) {
		mPlayer.pause();
		m_ChageTime = Change_Time;
		if (Change_Time < 0) {
			if (mPlayer.getCurrentPosition() + Change_Time < 0) {
				cur_time = 0;
			} else {
				cur_time = mPlayer.getCurrentPosition() + Change_Time;
			}
		} else {
			if (mPlayer.getCurrentPosition() + Change_Time >= mPlayer
					.getDuration()) {
				cur_time = mPlayer.getDuration() - 1;
			} else {
				cur_time = mPlayer.getCurrentPosition() + Change_Time;
			}
		}
		mPlayer.seekTo(cur_time);
	}

	public void startUpdateTimer() {
		// Runs only when both are null; StopUpdateTimer clears both so the timer can be restarted.
		if (updateTimerTask == null && timer == null) {

			updateTimerTask = new TimerTask() {
				@Override
				public void run() {

					if (mPlayer != null) {
						try {

							if (mPlayer.isPlaying()) {
								// play_time grows by 0.1 on each 90 ms tick while playing and is
								// cleared by ReduceCoin.
								play_time = play_time + 0.1f;
							}
							try {
								if (mPlayer.getCurrentPosition() <= totaltime
										&& mPlayer.getCurrentPosition() != 0) {
									cur_time = mPlayer.getCurrentPosition();
									saveTime = cur_time;
								} else {
									cur_time = saveTime;
								}
							} catch (final IllegalStateException e) {
							}

							Message msg = new Message();

							msg.arg1 = cur_time;
							msg.arg2 = totaltime;
							// Runs on the Timer thread, so timeHandle must be set before the timer
							// starts; otherwise the exception is swallowed by the outer catch and
							// no updates arrive.
							timeHandle.sendMessage(msg);
						} catch (final Exception e) {
						}
					}
				}
			};

			timer = new Timer();
			// Fires at once and then every 90 ms until StopUpdateTimer cancels it.
			timer.schedule(updateTimerTask, 0, 90);

		}
	}

	public void StopUpdateTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (updateTimerTask != null) {
			updateTimerTask.cancel();
			updateTimerTask = null;
		}
	}

	/**
	 * Repeats the constructor's setup on an existing view, but joins folder and name with no
	 * separator, so folder must already end with one.
	 */
	public void newVideoView_K(Context context_, String folder, String filenames) {
		context = context_;
		recount = 0;
		cur_time = 0;
		play_time = 0;
		Size_State = SIZE_LARGE;
		isMute = false;

		Ac = (ContainerActivity) context_;
		String[] names = filenames.split(",");
		
		PathList = new ArrayList<String>();
		
		for (int i = 0; i < names.length; i++) {
			PathList.add(folder + names[i]);
		}

		video_Path = PathList.get(0);

		try {
			String deviceName = Build.DEVICE.toUpperCase();
			if (deviceName.endsWith("S") || deviceName.endsWith("K")
					|| deviceName.endsWith("L")) {
				deviceName = deviceName.substring(0, deviceName.length() - 1);
			}
			if (exception.contains(deviceName)) {
				isexception = true;
			}
		} catch (Exception e) {
		}

		setId(10002);
		setHolder();
		Audio_Manager = (AudioManager) context_
				.getSystemService(Context.AUDIO_SERVICE);
		Audio_Manager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}

	private void setHolder() {
		try {
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			// GLSurfaceView requires the EGL config chooser to be set before any renderer is set.
			setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			getHolder().addCallback(this); 
			 getHolder().setFormat(PixelFormat.TRANSLUCENT); 
			 // The later setFormat call is the one in effect.
			 getHolder().setFormat(PixelFormat.RGB_888); 
		} catch (Exception e) {
		}
	}

	/**
	 * Each step has its own try so that a failing call, such as stop() on an unprepared player,
	 * does not skip the listener removal or release().
	 */
	public static void release(MediaPlayer mp) {
		if (mp == null) {
			return;
		}
		try {
			mp.stop();
		} catch (final Exception e) {
		}
		try {
			mp.setOnPreparedListener(null);
		} catch (final Exception e) {
		}
		try {
			mp.setOnCompletionListener(null);
		} catch (final Exception e) {
		}
		try {
			mp.setOnBufferingUpdateListener(null);
		} catch (final Exception e) {
		}
		try {
			mp.setOnErrorListener(null);
		} catch (final Exception e) {
		}
		try {
			mp.setDisplay(null);
		} catch (final Exception e) {
		}
		try {
			mp.release();
		} catch (final Exception e) {
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player is rebuilt each time the surface is created, resuming from cur_time once
		// prepared.
		mediaplayerCreate();

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, final int width,
			final int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	public void FileEncrypt(final String Path){
		File f = new File(Path);
		
		// Passes the file's directory (path with the name removed) and the name twice to the
		// native call.
		nativeFunc.movie(f.getPath().replace(f.getName(), ""), f.getName(), f.getName());
	}

	public void mediaplayerCreate() {
		if (mPlayer != null) {
			release(mPlayer);
			mPlayer = null;
		}

		if (mPlayer == null) {
			mPlayer = new WeakReference<MediaPlayer>(new MediaPlayer()).get();
		}

		// Called on the path before it is opened below.
		FileEncrypt(video_Path);
		
		try {
			mPlayer.setLooping(false);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(new WeakReference<OnErrorListener>(
					new OnErrorListener() {
						@Override
						public boolean onError(final MediaPlayer player, int what, int extra) {
							switch (what) {
							case -38:
								FileWriteRead.Log("d", "VideoView_",
										"MediaPlayer.onError : " + video_Path);
								break;
							default:
								break;	
							}

							// Returning false makes MediaPlayer call the completion listener, so
							// errors end in onCompletion.
							return false;
						}
					}).get());
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mPlayer.setDisplay(getHolder());
			FileInputStream inputstream = new WeakReference<FileInputStream>(
					new FileInputStream(video_Path)).get();

			try {
				mPlayer.setDataSource(inputstream.getFD());
			} finally {
				// The stream can be closed once setDataSource() has been given its descriptor,
				// or has failed to take it.
				inputstream.close();
			}
			
			// Synchronous prepare; the onPrepared listener registered above leads to start().
			mPlayer.prepare();
		} catch (final Exception e) {
			// Each failure retries recursively, up to five extra attempts; recount is only reset
			// in start(), so the budget covers consecutive failures. After that the player is
			// released, a Splash is added and SELET_REMOVE_MOVIEW goes to the main handler.
			if (recount < 5) {
				recount++;
				mediaplayerCreate();
			} else {
				release(mPlayer);
				BmaManager.frame.addView(BmaPageOption.getinstance().shareSplash = new WeakReference<Splash>(
						new Splash(BmaPageOption.getinstance().shareActivity
								.getApplicationContext())).get());
				BmaPageOption.getinstance().shareActivity.mainHandler
						.sendEmptyMessage(ContainerActivity.SELET_REMOVE_MOVIEW);
			}
		}
	}

	public void NextPlay(String Path) {
		mediaplayerCreate();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		try {
			// A position of 0 is treated as a failed play and goes straight to EXIT.
			if (mp.getCurrentPosition() != 0) {
				StopUpdateTimer();
				if (!isFinish)
					FileEncrypt(video_Path);
				
				cur_time = 0;
				saveTime = 0;
				isFinish = true;
				// Example: with three paths and the current one at index 1, 2 > 1 moves to index
				// 2; at index 2 the test fails and EXIT runs. indexOf finds the first match, so
				// with duplicate paths the next clip follows the first copy.
				if (PathList.size() - 1 > PathList.indexOf(video_Path)) {
					video_Path = PathList.get(PathList.indexOf(video_Path) + 1);
					
					// A missing next file ends playback rather than attempting to open it.
					if (new File(video_Path).exists()) {
						NextPlay(video_Path);
					} else {
						EXIT();
					}
				} else {
					EXIT();
				}

			} else {
				EXIT();
			}

		} catch (final Exception e) {
			e.printStackTrace();
			EXIT();
		}
	}

	public void EXIT() {
		try {
			// shareSplash being set marks that the teardown already ran, so the Splash is added
			// and the handler message sent at most once per shareSplash reset.
			if (BmaPageOption.getinstance().shareSplash == null) {
				release(mPlayer);
				BmaManager.frame
						.addView(BmaPageOption.getinstance().shareSplash = new WeakReference<Splash>(
								new Splash(BmaPageOption.getinstance().shareActivity
										.getApplicationContext())).get());
				BmaPageOption.getinstance().shareActivity.mainHandler
						.sendEmptyMessage(ContainerActivity.SELET_REMOVE_MOVIEW);
			}
		} catch (final Exception e) {
			if (BmaPageOption.getinstance().shareSplash == null) {
				release(mPlayer);
				BmaManager.frame
						.addView(BmaPageOption.getinstance().shareSplash = new WeakReference<Splash>(
								new Splash(BmaPageOption.getinstance().shareActivity
										.getApplicationContext())).get());
				BmaPageOption.getinstance().shareActivity.mainHandler
						.sendEmptyMessage(ContainerActivity.SELET_REMOVE_MOVIEW);
			}
		}
	}

	public boolean isForegrdound() {
		final ActivityManager am = (ActivityManager) Ac
				.getSystemService(Context.ACTIVITY_SERVICE);
		final List<RunningTaskInfo> list = am.getRunningTasks(1);
		// Compares against the single top task only; indexOf means any package name containing
		// this app's name counts.
		final ComponentName cn = list.get(0).topActivity;
		final String name = cn.getPackageName();
		return name.indexOf(Ac.getPackageName()) > -1;
	}

	public void ReduceCoin() {

		if (play_time > 29.9) {
			
		}
		// play_time restarts from zero on every call.
		play_time = 0;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		start();
	}

	public void onEnterTransitionDidFinish() {
		entertransitiondidfinish = true;

	}

	public void start() {
		totaltime = mPlayer.getDuration();
		// A successful prepare clears the retry budget used by mediaplayerCreate.
		recount = 0;
		isFinish = false;
		mPlayer.start();
		if (isFinish) {
			
		} else {
			// isFinish was just cleared, so this seek always runs, resuming at cur_time, which
			// onCompletion zeroes so a new clip starts at 0.
			mPlayer.seekTo(cur_time);
		}
		startUpdateTimer();
		Media_Screen_Size_Change();
		// If the controls are in the paused state, set_pause is applied to the freshly started
		// player and sleep is re-enabled.
		if (BmaPageOption.getinstance().shareActivity.video_control.is_pause) {
			BmaPageOption.getinstance().shareActivity.video_control
					.set_pause();

			PowerControl.enableSleep();
			
		}
	}


	/**
	 * Only flips the mode; the layout changes on the next Media_Screen_Size_Change call.
	 */
	public void Change_Size_Mode() {
		if (Size_State == SIZE_LARGE) {
			Size_State = SIZE_SMALL;
		} else {
			Size_State = SIZE_LARGE;
		}
	}

	public void Media_Screen_Size_Change() {
		if (Size_State == SIZE_LARGE) {
			try {
				Ac.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						FrameLayout.LayoutParams param = new WeakReference<FrameLayout.LayoutParams>(
								new FrameLayout.LayoutParams(
										FrameLayout.LayoutParams.MATCH_PARENT,
										FrameLayout.LayoutParams.MATCH_PARENT))
								.get();
						param.gravity = Gravity.CENTER;
						param.setMargins(0, 0, 0, 0);
						setLayoutParams(param);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				Size_State = SIZE_SMALL;
			}

		} else if (Size_State == SIZE_SMALL) {
			try {
				Ac.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int y = Ac.getWindowManager().getDefaultDisplay()
								.getHeight();
						// Example: display height 1080, video 640x480 gives rate 2.25 and
						// 1440x1080; on a display 800 wide and 1280 high, a 1280x720 video first
						// gives width 2275, so it is capped to 800 with rate 0.625 and height 450.
						float rate = (float) y / mPlayer.getVideoHeight();
						int x = (int) (mPlayer.getVideoWidth() * rate);
						if (x > Ac.getWindowManager().getDefaultDisplay()
								.getWidth()) {
							x = Ac.getWindowManager().getDefaultDisplay()
									.getWidth();
							rate = (float) x / mPlayer.getVideoWidth();
							y = (int) (mPlayer.getVideoHeight() * rate);
						}
						FrameLayout.LayoutParams param = new WeakReference<FrameLayout.LayoutParams>(
								new FrameLayout.LayoutParams(x, y)).get();
						param.gravity = Gravity.CENTER;
						param.setMargins(0, 0, 0, 0);
						setLayoutParams(param);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				Size_State = SIZE_LARGE;
			}

		}
	}
	
}
