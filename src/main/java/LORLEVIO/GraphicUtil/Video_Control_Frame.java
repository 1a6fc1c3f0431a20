/*
 * Builds a full-screen control overlay for a VideoView_K player: a background image, play,
 * previous, next, home, lock and mute buttons, current and total time labels, and two
 * CustomSeekbars for playback position and music-stream volume. Every size and margin passes
 * through fix_x/fix_y to scale to the screen. Touch handlers act on the player directly, then stop
 * or restart one shared auto-hide timer whose task posts to layouthandler to hide the controls on
 * the UI thread. The player pushes progress into the time labels and position bar through
 * timeHandle, which the constructor hands to the video view. m_isScreenLock decides which children
 * Set_all_Visible may change.
 */
package LORLEVIO.GraphicUtil;

import LORLEVIO.Util.GetSizeResolution_mini;
import LORLEVIO.Util.PowerControl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import taltemex.cont.babyfirst_tv.R;

import java.util.Timer;
import java.util.TimerTask;

public class Video_Control_Frame extends FrameLayout
{
Button lock;
	Activity Ac;
		public boolean is_pause = false;
		Handler mPlayerHandler;
		Handler mSoundHandler;
		float FONT_SCALE;
		Context context;
		VideoView_K vdo;
		Button Mute;
		CustomSeekbar mSoundseekbar;
		CustomSeekbar mMovie_Progress_SeekBar;
		Button prev;
		Button next;
		Button play;
		Button sizeChange;
		Button home;
		public boolean m_isScreenLock;
		TextView txt_curTime;
		TextView txt_totalTime;
		int SEEK_TIMER;
		/**
		 * The seek timer and its task are created and cancelled together by set_Seek_Timer; the
		 * layout pair below is handled the same way by set_layout_Timer.
		 */
		private TimerTask seekTimerTask = null;
		private Timer Seektimer = null;
		private TimerTask layoutTimerTask = null;
		private Timer layoutTimer = null;
		/**
		 * True while a position-seek message is queued or being handled, so drags post at most one
		 * seek at a time; the player handler clears it.
		 */
		boolean mPlayertask = false;
		/**
		 * Pixels between 800 and the display height; for example a 720-pixel display gives 80, and
		 * a 900-pixel one gives -100.
		 */
		int REVISION;
		
		public Video_Control_Frame(Context ctx,VideoView_K video)
		{
			super(ctx);
			context = ctx;
			vdo = video;
			// scaledDensity includes the user's font-size setting as well as screen density.
			FONT_SCALE = getResources().getDisplayMetrics().scaledDensity;
			islongPush = false;
			toggle_task = false;
			bringToFront();

			Ac = (Activity)context;
			DisplayMetrics metrics = new DisplayMetrics();
			Ac.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			if((800-metrics.heightPixels)!=0)
			{
				REVISION = (800-metrics.heightPixels);
			}
			else
			{
				REVISION =0;
			}

			FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams((int)GetSizeResolution_mini.getInstance().screenWidth, (int)GetSizeResolution_mini.getInstance().screenHeight);
			layout.gravity = Gravity.CENTER;
			
			// Added before any button, so it is child 0 and is drawn beneath the other controls.
			ImageView Back_View = new ImageView(context);
			FrameLayout.LayoutParams Back_layout = new FrameLayout.LayoutParams((int)GetSizeResolution_mini.getInstance().screenWidth, (int)GetSizeResolution_mini.getInstance().screenHeight);
			Back_layout.gravity = Gravity.CENTER;
			Back_View.setLayoutParams(Back_layout);
			Back_View.setBackgroundResource(R.drawable.mov_control_back);
			addView(Back_View);
			
			setLayoutParams(layout);
			
			// addView order in these setup calls fixes z-order and the child indices the
			// visibility loops walk.
			set_btn_play();
			
			set_btn_next();
			
			set_btn_prev();
			
			set_btn_sizeChange();
			
			set_Movie_SeekBar();
			
			set_Sound_SeekBar();
			
			set_Txt_time();
			
			set_btn_Mute();
			
			set_btn_home();
			
			set_btn_lock();

			// From here on the player's progress messages reach timeHandle on this view's thread.
			video.timeHandle = timeHandle;
			setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					int Visible = View.VISIBLE;
					// Any visible child, the background included, means the overlay is showing, so
					// this tap hides everything; only when all children are gone does a tap show
					// them again.
					for(int i=0;i<getChildCount();i++)
					{
						if(getChildAt(i).getVisibility()==View.VISIBLE)
						{
							Visible = View.GONE;
						}
					}
					
					// Hiding stops the countdown; showing starts a fresh one so the controls fade
					// again later.
					if(Visible == View.GONE)
					{
						set_layout_Timer(false);
					}
					else
					{
						set_layout_Timer(true);
					}
					Set_all_Visible(Visible);
				}
			});
			// Starts the first countdown so the overlay hides itself after construction if
			// untouched.
			set_layout_Timer(true);
		}
		void set_btn_home()
		{
			home = new Button(context);
			FrameLayout.LayoutParams home_layout = new FrameLayout.LayoutParams(fix_x(79), fix_y(80));
			home_layout.gravity = Gravity.LEFT;
			home_layout.leftMargin = fix_x(128);
			home_layout.topMargin = fix_y(13);
			home.setLayoutParams(home_layout);
			home.setBackgroundResource(R.drawable.btn_home);
			
			home.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View view)
				{
					// The path list is cleared before completion is signalled, and the player is
					// released only after onCompletion returns.
					if(vdo.PathList != null)
					{
						vdo.PathList.clear();
					}
	
					vdo.onCompletion(vdo.mPlayer);	
					VideoView_K.release(vdo.mPlayer);
				}
			});
			
			addView(home);
		}
		void set_btn_lock()
		{
			lock = new Button(context);
			FrameLayout.LayoutParams lock_layout = new FrameLayout.LayoutParams(fix_x(79), fix_y(80));
			lock_layout.gravity = Gravity.LEFT;
			lock_layout.leftMargin = fix_x(1069);
			lock_layout.topMargin = fix_y(13);
			lock.setLayoutParams(lock_layout);
			lock.setBackgroundResource(R.drawable.lock_off);
			
			lock.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View view)
				{
					// Unlocking restores every control; locking hides all children except the lock
					// button so it stays reachable.
					if(m_isScreenLock == true)
					{
						m_isScreenLock = !m_isScreenLock;
						lock.setBackgroundResource(R.drawable.lock_off);
						Set_all_Visible(View.VISIBLE);
					}
					else
					{
						lock.setBackgroundResource(R.drawable.lock_on);
						for(int i=0;i<getChildCount();i++)
						{
							if(!getChildAt(i).equals(lock))
							{
								getChildAt(i).setVisibility(View.GONE);
							}
						}
						m_isScreenLock = !m_isScreenLock;		
					}
					// Stopping then starting restarts the countdown from zero; a plain start would
					// do nothing while a timer already runs.
					set_layout_Timer(false);
					set_layout_Timer(true);
				}
			});
			m_isScreenLock = false;
			addView(lock);
		}
		void set_btn_Mute()
		{
			Mute = new Button(context);
			FrameLayout.LayoutParams Mute_layout = new FrameLayout.LayoutParams(fix_x(74), fix_y(60));
			Mute_layout.gravity = Gravity.LEFT;
			Mute_layout.leftMargin = fix_x(840);
			// Unlike the other margins this is a raw, unscaled pixel value.
			Mute_layout.topMargin = -200;
			Mute.setLayoutParams(Mute_layout);
			Mute.setBackgroundResource(R.drawable.sound_on);
			Mute.setOnTouchListener(new OnTouchListener()
			{
				
				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					switch(event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						set_layout_Timer(false);
						break;
					case MotionEvent.ACTION_UP:
						set_layout_Timer(true);
						vdo.Toggle_Mute();
						if(vdo.isMute)
						{
							Mute.setBackgroundResource(R.drawable.sound_off);
						}
						else
						{
							Mute.setBackgroundResource(R.drawable.sound_on);
						}
						break;
					}
					// Returning false leaves the event unconsumed, so the Button still handles it
					// as usual.
					return false;
				}
			});
			addView(Mute);
			
		}
		
		public void set_Sound_Up()
		{
			// Steps the volume bar one unit; whether the new value reaches the audio stream
			// depends on the bar's listener below.
			mSoundseekbar.setProgress(mSoundseekbar.getProgress()+1);
		}
		public void set_Sound_Down()
		{
			mSoundseekbar.setProgress(mSoundseekbar.getProgress()-1);
		}
		public void set_Sound_For_Device()
		{
			mSoundseekbar.setProgress(vdo.Audio_Manager.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
		void set_Sound_SeekBar()
		{
			Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.sound_seekbar_timeline);
			Bitmap progress = BitmapFactory.decodeResource(context.getResources(), R.drawable.sound_seekbar_timeline_check);
			Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),R.drawable.btn_sound_head);

			 mSoundseekbar = new CustomSeekbar(context, 
					 Bitmap.createScaledBitmap(background, fix_x(background.getWidth()), fix_y(background.getHeight()), false), 
				 			Bitmap.createScaledBitmap(progress, fix_x(progress.getWidth()), fix_y(progress.getHeight()), false), 
			 				Bitmap.createScaledBitmap(thumb, fix_x(thumb.getWidth()), fix_y(thumb.getHeight()), false));
			
			 FrameLayout.LayoutParams SeekBar_layout = (FrameLayout.LayoutParams)mSoundseekbar.getLayoutParams();
			 SeekBar_layout.gravity = Gravity.LEFT | Gravity.BOTTOM;
			 SeekBar_layout.leftMargin = fix_x(453);
			 SeekBar_layout.bottomMargin = fix_y(10);
			 addView(mSoundseekbar);
			 
			 // The bar's range is the stream's own volume steps, so its progress can be passed
			 // straight to setStreamVolume.
			 mSoundseekbar.setMaxValue(vdo.Audio_Manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			 mSoundseekbar.setProgress(vdo.Audio_Manager.getStreamVolume(AudioManager.STREAM_MUSIC));
			 
			 mSoundseekbar.setOnSeekBarChangeListener(new CustomSeekbar.OnSeekBarChangeListener() {

				
				@Override
				public void onStopTrackingTouch(CustomSeekbar seekBar)
				{
					// Only the stop message lacks "seekto", so the handler reads getInt("seekto",
					// -1) as -1 and takes the branch that restarts the layout timer.
					if(mSoundHandler != null)
					{						
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putBoolean("layouttimer", true);
						msg.setData(bundle);
						mSoundHandler.sendMessage(msg);
					}
				}
				
				@Override
				public void onStartTrackingTouch(CustomSeekbar seekBar)
				{
					// The handler is created lazily on the first drag; until then, progress
					// changes are not forwarded to the audio stream.
					if(mSoundHandler == null)
					{
						mSoundHandler = new Handler()
						{
							@Override
							public void handleMessage(Message msg)
							{
								if(msg.getData().getInt("seekto",-1) != -1)
								{
									vdo.Audio_Manager.setStreamVolume(AudioManager.STREAM_MUSIC,msg.getData().getInt("seekto"),0);
								}
								else
								{
									set_layout_Timer(msg.getData().getBoolean("layouttimer"));						
									if(msg.getData().getInt("seekto",-1) != -1)
									{
										vdo.Audio_Manager.setStreamVolume(AudioManager.STREAM_MUSIC,msg.getData().getInt("seekto"),0);
									}
								}
							}
						};
					}
					if(mSoundHandler != null)
					{
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("seekto", seekBar.getProgress());
						// The countdown is halted while the user drags and restarted by the stop
						// message.
						set_layout_Timer(false);
						msg.setData(bundle);
						mSoundHandler.sendMessage(msg);
					}
					
				}
				
				@Override
				public void onProgressChanged(CustomSeekbar seekBar, int progress, boolean fromUser)
				{
					if(mSoundHandler != null)
					{						
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("seekto", seekBar.getProgress());
						msg.setData(bundle);
						mSoundHandler.sendMessage(msg);
					}
				}
			}); 
			
		}
		void set_Movie_SeekBar()
		{
			Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_movplayer_timeline);
			Bitmap progress = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_movplayer_timeline_check);
			Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),R.drawable.btn_movplayer_head);

			 mMovie_Progress_SeekBar = new CustomSeekbar(context, 
					 Bitmap.createScaledBitmap(background, fix_x(background.getWidth()), fix_y(background.getHeight()), false), 
				 			Bitmap.createScaledBitmap(progress, fix_x(progress.getWidth()), fix_y(progress.getHeight()), false), 
			 				Bitmap.createScaledBitmap(thumb, fix_x(thumb.getWidth()), fix_y(thumb.getHeight()), false));
			
			 FrameLayout.LayoutParams SeekBar_layout = (FrameLayout.LayoutParams)mMovie_Progress_SeekBar.getLayoutParams();
			 SeekBar_layout.gravity = Gravity.LEFT | Gravity.TOP;
			 SeekBar_layout.leftMargin = fix_x(228);
			 SeekBar_layout.topMargin = fix_y(0);
			 addView(mMovie_Progress_SeekBar);
			 
			 // A placeholder range; the first timeHandle message replaces it with the duration in
			 // milliseconds.
			 mMovie_Progress_SeekBar.setMaxValue(100);
			 
			 mMovie_Progress_SeekBar.setOnSeekBarChangeListener(new CustomSeekbar.OnSeekBarChangeListener() {

				
				@Override
				public void onStopTrackingTouch(CustomSeekbar seekBar)
				{
					// mPlayertask is set before sending so onProgressChanged stops queuing drag
					// seeks until this resume message is handled.
					if(vdo.mPlayer != null && mPlayerHandler != null)
					{
						mPlayertask = true;
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("seekto", seekBar.getProgress());
						msg.setData(bundle);
						mPlayerHandler.sendMessage(msg);
					}
					
					set_layout_Timer(true);
				}
				
				@Override
				public void onStartTrackingTouch(CustomSeekbar seekBar)
				{
					try
					{
						// Pausing and halting the update timer keeps timeHandle from moving the
						// bar under the user's finger.
						if(vdo.mPlayer != null )
						{
							vdo.StopUpdateTimer();
							vdo.mPlayer.pause();
							
							if(mPlayerHandler == null)
							{
								mPlayerHandler = new Handler()
								{
									@Override
									public void handleMessage(Message msg)
									{
										try
										{
											// Messages carrying "progress" seek while dragging; others resume playback
											if(mPlayertask && msg.getData().getInt("progress",-1) != -1)
											{

												if(vdo.mPlayer.isPlaying())
												{
													vdo.StopUpdateTimer();
													vdo.mPlayer.pause();
												}
												
												// Progress is in milliseconds, since the bar's max
												// is the duration, so dividing by 1000 gives
												// seconds; 125000 becomes 125, shown as 02:05.
												int curTime = msg.getData().getInt("progress")/1000;
												vdo.mPlayer.seekTo(msg.getData().getInt("seekto"));
												vdo.cur_time = msg.getData().getInt("progress");
												txt_curTime.setText(String.format("%02d:%02d",curTime / 60, curTime % 60));
											}
											else
											{
												// The stop message resumes from where the thumb was released.
												vdo.mPlayer.seekTo(msg.getData().getInt("seekto"));
												play.setBackgroundResource(R.drawable.btn_pause);
												vdo.startUpdateTimer();
												vdo.mPlayer.start();
											}
										}
										catch(Exception e)
										{
											// Any failure while seeking or resuming ends playback
											// through EXIT.
											vdo.EXIT();
										}
										// Cleared after each message, so the next drag movement
										// can queue another seek.
										mPlayertask = false;
									
									}
								};
							}
						}		
						else
						{
							vdo.EXIT();
						}
					}
					catch(Exception e)
					{
						vdo.EXIT();
					}
					set_layout_Timer(false);
				}
				
				@Override
				public void onProgressChanged(CustomSeekbar seekBar, int progress, boolean fromUser)
				{
					if(vdo.mPlayer != null)
					{
						
						try
						{
							// Seeks are queued only while paused, after a drag has created the
							// handler, and when no earlier seek is still pending.
							if(!vdo.mPlayer.isPlaying() && !mPlayertask && mPlayerHandler != null )
							{
								mPlayertask = true;							
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putInt("seekto",progress);
								
								bundle.putInt("progress", progress);
								msg.setData(bundle);
								mPlayerHandler.sendMessage(msg);
							}
						}
						catch(Exception e)
						{
							vdo.EXIT();
						}
					}
					else
					{
						// A missing player during any progress change also ends playback.
						vdo.EXIT();
					}
						
				}
			}); 
			
		}
		
		void Set_all_Visible(int Visible)
		{
			for(int i=0;i<getChildCount();i++)
			{
				// While locked only the lock button takes the new visibility, so the auto-hide
				// timer can hide it but never brings back the other controls.
				if(m_isScreenLock == true)
				{
					if(getChildAt(i).equals(lock))
					{
						getChildAt(i).setVisibility(Visible);	
					}
					continue;
				}
				if(!m_isScreenLock)
				{
					getChildAt(i).setVisibility(Visible);					
				}
		
			}
		}
		
		/**
		 * Field initializers run during construction, so this handler is bound to the looper of
		 * the thread that builds the view; arg1 is the current position and arg2 the duration,
		 * both in milliseconds.
		 */
		public Handler timeHandle = new Handler()
		{	
			@Override public void handleMessage(Message msg)
			{
				int curTime = msg.arg1/1000;
				int totalTime = msg.arg2/1000;
				txt_curTime.setText(String.format("%02d:%02d",curTime / 60, curTime % 60));
				txt_totalTime.setText(String.format("%02d:%02d",totalTime / 60, totalTime % 60));

				// The max is set before the progress so the new position is measured against the
				// current duration.
				mMovie_Progress_SeekBar.setMaxValue(msg.arg2); 
			    mMovie_Progress_SeekBar.setProgress(msg.arg1);
			}
		};
				
		
		/**
		 * Timer tasks run on a background thread, so hiding is posted here to change views on the
		 * handler's thread.
		 */
		public Handler layouthandler = new Handler()
		{	
			@Override 
			public void handleMessage(Message msg)
			{
				Set_all_Visible(View.GONE);
			}
		};
		
		void set_Txt_time()
		{
			float FONT_SIZE;
			// The smaller of the two scaled sizes is used so the text fits both axes; if x scales
			// 30 to 45 and y to 36, the size is 36 pixels.
			if(fix_x(30)>fix_y(30))
			{
				FONT_SIZE = fix_y(30);
			}
			else
			{
				FONT_SIZE = fix_x(30);
			}
			
			txt_curTime = new TextView(context);
			txt_curTime.setGravity(Gravity.LEFT);
			FrameLayout.LayoutParams cur_layout = new FrameLayout.LayoutParams(fix_x(200), fix_y(40));
			cur_layout.gravity = Gravity.LEFT;
			cur_layout.topMargin = fix_y(80);
			cur_layout.leftMargin = fix_x(263);
			txt_curTime.setTextColor(Color.WHITE);
			// Pixel units, because FONT_SIZE is already scaled and must not be scaled again by
			// density.
			txt_curTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE);
			
			txt_curTime.setLayoutParams(cur_layout);
			txt_curTime.setGravity(Gravity.LEFT);
			txt_curTime.setIncludeFontPadding(false);
			txt_curTime.setPadding(0, 0, 0, 0);
			
			addView(txt_curTime);

			txt_totalTime = new TextView(context);
			txt_totalTime.setGravity(Gravity.RIGHT);
			FrameLayout.LayoutParams total_layout = new FrameLayout.LayoutParams(fix_x(200), fix_y(40));
			total_layout.gravity = Gravity.RIGHT;
			total_layout.topMargin = fix_y(80);
			total_layout.rightMargin = fix_x(261);
			txt_totalTime.setTextColor(Color.WHITE);
			txt_totalTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE);
			txt_totalTime.setLayoutParams(total_layout);
			txt_totalTime.setGravity(Gravity.RIGHT);
			txt_totalTime.setIncludeFontPadding(false);
	
			txt_totalTime.setPadding(0, 0, 0, 0);
			addView(txt_totalTime);
		}
		/**
		 * Sets the size in dip, then rescales the existing padding: left and top with the width
		 * scale, right and bottom with the height scale.
		 */
		public static void setIncludePaddinginfo(TextView tv, float size)
		{
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			tv.setIncludeFontPadding(false);
			int x = tv.getPaddingLeft();
			int y = tv.getPaddingTop();
			int w = tv.getPaddingRight();
			int h = tv.getPaddingBottom(); 
			// Scaling is applied only when the scaled left padding is nonzero; otherwise the
			// original padding is written back unchanged.
			if((int) GetSizeResolution_mini.getInstance().get_BSC_width(x) != 0)
			{
				x = (int) GetSizeResolution_mini.getInstance().get_BSC_width(x);
				y = (int) GetSizeResolution_mini.getInstance().get_BSC_width(y);
				
				w = (int) GetSizeResolution_mini.getInstance().get_BSC_height(w);
				h = (int) GetSizeResolution_mini.getInstance().get_BSC_height(h);
			}
			
			tv.setPadding(x, y, w, h);

		}
		
		void set_btn_sizeChange()
		{
			sizeChange = new Button(context);
			FrameLayout.LayoutParams sizeChange_layout = new FrameLayout.LayoutParams(fix_x(79), fix_y(80));
			sizeChange_layout.gravity = Gravity.LEFT;
			sizeChange_layout.leftMargin = fix_x(1056);
			sizeChange_layout.topMargin = fix_y(13);
			sizeChange.setLayoutParams(sizeChange_layout);
			sizeChange.setBackgroundResource(R.drawable.screen_large);
			sizeChange.setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					switch(event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						set_layout_Timer(false);
						break;
					case MotionEvent.ACTION_UP:
						// Without a player the button only restarts the countdown.
						if(vdo.mPlayer != null)
						{
							vdo.Change_Size_Mode();
							vdo.Media_Screen_Size_Change();
							
							// SIZE_LARGE shows the enlarge icon; any other state shows the
							// shrink icon.
							if(vdo.Size_State == VideoView_K.SIZE_LARGE)
							{
								sizeChange.setBackgroundResource(R.drawable.screen_large);
							}
							else
							{
								sizeChange.setBackgroundResource(R.drawable.screen_small);
							}
						}
						set_layout_Timer(true);
						break;
					}
					return false;
				}
			});
		}
		void set_btn_prev()
		{
			prev = new Button(context);
			FrameLayout.LayoutParams prev_layout = new FrameLayout.LayoutParams(fix_x(108), fix_y(91));
			prev_layout.gravity = Gravity.LEFT;
			prev_layout.leftMargin = fix_x(465);
			prev_layout.topMargin = fix_y(607);
			prev.setLayoutParams(prev_layout);
			prev.setBackgroundResource(R.drawable.btn_prev);
			
			prev.setOnTouchListener(new OnTouchListener()
			{
				
				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					try
					{
						switch(event.getAction())
						{
						case MotionEvent.ACTION_DOWN:
							set_layout_Timer(false);
							// Negative step seeks backward; the seek timer only moves the player
							// once onLongClick has set islongPush.
							SEEK_TIMER = -1000;
							set_Seek_Timer(true);
							break;
						case MotionEvent.ACTION_CANCEL:
							islongPush=false;
							set_Seek_Timer(false);
							set_layout_Timer(true);
							break;
						case MotionEvent.ACTION_UP:
							// The timers are set first, so a missing player cannot leave them.
							set_Seek_Timer(false);
							set_layout_Timer(true);
							// A long press has already seeked, so release only resumes; a short
							// tap instead rewinds to the start.
							if(islongPush)
							{
								islongPush=false;
							}
							else
							{
								btn_setstart();
								vdo.mPlayer.seekTo(0);
							}
							// Every release resumes playback, and any exception in this handler is
							// swallowed.
							vdo.mPlayer.start();
							break;
						}
					}
					catch(Exception e)
					{
					}
					return false;
				}
			});
			prev.setOnLongClickListener(new OnLongClickListener()
			{
				
				@Override
				public boolean onLongClick(View view)
				{
					// Returning false lets the Button keep handling the press; islongPush turns on
					// the repeated seeking already scheduled on ACTION_DOWN.
					btn_setstart();
					islongPush = true;
					return false;
				}
			});
			addView(prev);
		}
		void set_btn_next()
		{
			
			next = new Button(context);
			FrameLayout.LayoutParams next_layout = new FrameLayout.LayoutParams(fix_x(108), fix_y(91));
			next_layout.gravity = Gravity.LEFT;
			next_layout.leftMargin = fix_x(716);
			next_layout.topMargin = fix_y(607);
			next.setLayoutParams(next_layout);
			next.setBackgroundResource(R.drawable.btn_next);
			next.setOnTouchListener(new OnTouchListener()
			{

				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					try
					{
						switch(event.getAction())
						{
						case MotionEvent.ACTION_DOWN:
							// Positive step seeks forward.
							SEEK_TIMER = 1000;
							set_Seek_Timer(true);
							set_layout_Timer(false);
							break;
						case MotionEvent.ACTION_CANCEL:
							islongPush=false;
							set_Seek_Timer(false);
							set_layout_Timer(true);
							break;
						case MotionEvent.ACTION_UP:
							// The timers are set first, so a missing player cannot leave them.
							set_Seek_Timer(false);
							set_layout_Timer(true);
							if(islongPush)
							{
								islongPush=false;
							}
							else
							{
								btn_setstart();
								// A short tap jumps to the end; a long press keeps the position it
								// reached. Either way onCompletion follows, which ends the current
								// item.
								vdo.mPlayer.seekTo(vdo.mPlayer.getDuration());
							}
							vdo.onCompletion(vdo.mPlayer);
							break;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
			
					}
					return false;
				}
			});
			next.setOnLongClickListener(new OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View view)
				{
					btn_setstart();
					islongPush = true;
					return false;
				}
			});
			addView(next);
		}
		/**
		 * Set by onLongClick and cleared on release or cancel; it gates the seek timer and tells
		 * release whether a long press happened.
		 */
		boolean islongPush;
		public void set_Seek_Timer(boolean set)
		{
			try
			{
				// Any other call, including a second start while a timer runs, falls into the
				// cancel branch; stopping with no timer throws inside the try and is ignored.
				if(set && Seektimer == null)
				{
					// While long-pressed, seek by SEEK_TIMER and double the step each tick
					seekTimerTask = new TimerTask()
					{	
						@Override public void run()
						{
							if(islongPush)
							{
								// The first tick fires at once with no delay; the step then grows
								// 1000, 2000, 4000 up to 64000 and stays there, since doubling
								// stops once its magnitude exceeds 32000.
								vdo.Seek_Position(SEEK_TIMER);
								if(Math.abs(SEEK_TIMER)<=32000)
								{
									SEEK_TIMER *=2;
								}
							}
						}
					};
					Seektimer = new Timer();
					// Ticks every 990 ms on the Timer's own thread, so Seek_Position is called off
					// the UI thread.
					Seektimer.schedule(seekTimerTask, 0, 990);
				}			
				else
				{
					Seektimer.cancel();
					Seektimer = null;
					seekTimerTask.cancel();
					seekTimerTask = null;
				}
			}
			catch (Exception e1)
			{
			}
		}
		/**
		 * Tells the layout task whether one tick has already passed since the timer started.
		 */
		boolean toggle_task;
		/**
		 * Synchronized because the timer task calls back into this method from its own thread
		 * while touch handlers call it from the UI thread.
		 */
		public synchronized void set_layout_Timer(boolean set)
		{
			if(set && layoutTimer == null)
			{
				// Controls are hidden on the second tick after the timer starts
				layoutTimerTask = new TimerTask()
				{	
					@Override public void run()
					{
						// The first tick runs immediately and only arms the flag, so the hide
						// happens on the second tick, about 2990 ms after the timer starts.
						if(toggle_task)
						{
							toggle_task = false;
							// The timer is stopped before hiding, so a new interaction starts a
							// fresh countdown.
							set_layout_Timer(false);
							layouthandler.sendEmptyMessage(0);
						}
						else
						{
							toggle_task = true;
						}
					}
				};
				layoutTimer = new Timer();
				layoutTimer.schedule(layoutTimerTask, 0, 2990);
			}
			else if(layoutTimer != null && layoutTimerTask != null)
			{
				layoutTimer.cancel();
				layoutTimer = null;
				layoutTimerTask.cancel();
				layoutTimerTask = null;
				toggle_task = false;
			}
			else
			{
				// With no timer running a stop request only resets the flag.
				toggle_task = false;
			}
			
		}
		public void onBackPressed()
		{
			// When locked, Back brings back the hidden lock button and restarts the countdown;
			// when unlocked it does nothing here.
			if(m_isScreenLock == true)
			{
				if(lock.getVisibility() == View.GONE)
				{
					lock.setVisibility(View.VISIBLE);
				}
				set_layout_Timer(false);
				set_layout_Timer(true);
			}
		}
	/**
	 * Stops progress updates but shows the pause icon without pausing the player.
	 */
	public void btn_setpause()
	{
		vdo.StopUpdateTimer();
		play.setBackgroundResource(R.drawable.btn_pause);
	}
		public void set_pause()
		{
			// is_pause records a user pause; the icon then offers play.
			is_pause = true;
			vdo.mPlayer.pause();
			vdo.StopUpdateTimer();
			play.setBackgroundResource(R.drawable.btn_play);
		}
		/**
		 * Restarts progress updates and shows the pause icon without starting the player.
		 */
		public void btn_setstart()
		{
			vdo.startUpdateTimer();
			play.setBackgroundResource(R.drawable.btn_pause);
		}
	public void set_start()
	{
		is_pause = false;
		vdo.mPlayer.start();
		vdo.startUpdateTimer();
		play.setBackgroundResource(R.drawable.btn_pause);
	}
	void set_btn_play()
	{

		play = new Button(context);
		FrameLayout.LayoutParams play_layout = new FrameLayout.LayoutParams(fix_x(108), fix_y(91));
		play_layout.gravity = Gravity.LEFT;
		play_layout.leftMargin = fix_x(594);
		play_layout.topMargin = fix_y(607);
		play.setLayoutParams(play_layout);
		play.setBackgroundResource(R.drawable.btn_pause);
		play.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					set_layout_Timer(false);
					break;
				case MotionEvent.ACTION_UP:
					if(vdo.mPlayer != null)
					{
						// The current player state decides the action: pausing lets the device
						// sleep again, and starting keeps it awake.
						if(vdo.mPlayer.isPlaying())
						{
							PowerControl.enableSleep();
							set_pause();	
						}
						else
						{
							PowerControl.disableSleep(true);
					
							set_start();
						}
					}
					set_layout_Timer(true);
					break;
				}
				return false;

			}
		});
		
		addView(play);
	}
	
	/**
	 * Converts a design-space x or width to screen pixels through the shared resolution helper,
	 * dropping any fraction by the int cast; fix_y does the same for y and heights.
	 */
	public int fix_x(int x)
	{
		return (int)GetSizeResolution_mini.getInstance().get_BSC_width(x);
	}
	public int fix_y(int y)
	{
		return (int)GetSizeResolution_mini.getInstance().get_BSC_height(y);	
	}
	
}
