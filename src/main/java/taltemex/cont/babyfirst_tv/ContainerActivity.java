/*
 * Runs the whole app inside one activity, hosting a shared full-screen FrameLayout that is kept in
 * BmaManager.frame. onCreate builds that frame with the manager view and a splash. Two seconds
 * later SELECT_DATASETUP runs DataSetup, which prepares the database on a worker thread and then
 * posts SELET_START_VIEW. That message picks the billing mode and loads either the main view or a
 * view requested by the intent. Splash, loading dialog, info menu, web view and video changes are
 * driven by message codes on mainHandler, so they run on the handler's thread. Pause and resume
 * stop and restart the cocos2d director, background music and the media player, and resuming waits
 * while the lock screen is up.
 */
package taltemex.cont.babyfirst_tv;

import LORLEVIO.GraphicUtil.Splash;
import LORLEVIO.GraphicUtil.VideoView_K;
import LORLEVIO.GraphicUtil.Video_Control_Frame;
import LORLEVIO.Layer.InfoFramlayout;
import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.GetSizeResolution_mini;
import LORLEVIO.Util.PowerControl;
import LORLEVIO.Util.ProgerssDialog;
import LORLEVIO.Util.SoundManager;

import Bluepin.lib.FileWriteRead;
import Bluepin.lib.GetSizeResolution;
import Bluepin.lib.ViewUnbindHelper;
import Bluepin.lib.WakeLockManager;

import IU.Layer.Main;
import IU.Layer.Scene;
import IU.Purchase.PurchaseAdapter;
import IU.Util.ContainerMessage;
import IU.Util.IU_Tools;
import IU.Util.Save_Preferences;
import IU.Util.Setting;
import IU.Util.dialogMessageInterface;
import IU.Utill_interface.PurchaseListener;
import IU.newPopup.KidsEventWebView;
import IU.newPopup.RequestPopupInfo;
import IU.notipopup.NotiPopupdata;

import Network_bma.PriceDataCallBack;
import Network_bma.inapp_sale_info;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import billing.db.DbAdapter;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2d.nodes.CCDirector;

public class ContainerActivity extends AppCompatActivity implements PurchaseListener, PriceDataCallBack, dialogMessageInterface
{
	
	/**
	 * Loads the native library named mini once, when the class is initialized and before any
	 * activity instance exists.
	 */
	static
    {
	System.loadLibrary("mini");
	}
	
	  /**
	   * Stays set after playback ends, because removeMovie only hides it; is_MoviewMode uses its
	   * visibility, not its nullness, to tell whether a movie is showing.
	   */
	  public VideoView_K video = null;
	  /**
	   * Replaced with a new control frame on each addMovie; volume keys and audio focus changes
	   * reach it only while is_MoviewMode is true.
	   */
	  public Video_Control_Frame video_control = null;
		/**
		 * 컨트롤프레임 액티비티.
		 */
		private ContainerActivity  conteActivity;
		
		/**
		 * Created by SELET_CREATE_INFOMENU and nulled by SELET_REMOVE_INFOMENU; is_EXIT checks its
		 * visibility to decide whether a back press should close it.
		 */
		public InfoFramlayout InfoFramlayout;
		/**
		 * Built lazily by SELET_LOADINGDIALOG and reused to change its text; it is nulled on
		 * dismiss so the next request builds a fresh dialog.
		 */
		public ProgerssDialog LoadingDialog;
		/**
		 * Read by addMovie when it builds or reloads the video view, so it has to be set before
		 * SELET_MOVIEW is sent.
		 */
		public String MoviePath;
		 
		/** The Constant SELET_MOVIEW. 동영상시작후  Time thread 관리 미디어 생성*/
		public static final int SELET_MOVIEW = 0;
		/** The Constant SELET_REMOVE_MOVIEW. 동영상중지 Time thread 제어*/
		public static final int SELET_REMOVE_MOVIEW = 1;
		/** The Constant SELET_CREATE_MOVIEW. 동영상시작시 Thread를 생성..*/
		public static final int SELET_CREATE_MOVIEW = 3;
		/** The Constant SELET_CREATE_INFOMENU. BabyFirst 정보  메뉴로 진입..*/
		public static final int SELET_CREATE_INFOMENU = 4;
		/** The Constant SELET_REMOVE_INFOMENU. BabyFirst 정보  메뉴 메모리 해체..*/
		public static final int SELET_REMOVE_INFOMENU = 5;
		/** The Constant SELET_CREATE_WEBVIEW. */
		public static final int SELET_CREATE_WEBVIEW = 7;
		/** The Constant SELET_REMOVE_WEBVIEW. */
		public static final int SELET_REMOVE_WEBVIEW = 8;
		/** The Constant SELET_LOADINGDIALOG. */
		public static final int SELET_LOADINGDIALOG = 9;
		/** The Constant SELET_LOADINGDIALOG_DISMISS. */
		public static final int SELET_LOADINGDIALOG_DISMISS = 10;
		/** The Constant SELET_CREATESPLASH. Splash창 생성*/
		public static final int SELET_CREATESPLASH = 11;
		/** The Constant SELET_REMOVE_SPLASH. Splash창 삭제*/
		public static final int SELET_REMOVE_SPLASH = 6;
		
		/**
		 * Sent at the end of resuming; it pauses-removes every Splash child of the frame and makes
		 * the manager view visible again if it was GONE.
		 */
		public static final int SELET_PAUSE_SPLASH = 12;
		/** The Constant HANDLE_EXTIT_MAINVIEW_MESSAGE. 종료메세지*/
		public static final int HANDLE_EXTIT_MAINVIEW_MESSAGE = 0;
		/** The Constant HANDLE_EXTIT_VIDEO_MESSAGE. 동영상 종료메세지*/
		public static final int HANDLE_EXTIT_VIDEO_MESSAGE = 1;
		
		/**
		 * Posted by DataSetup's worker threads once the database is ready; its handler starts the
		 * app views and sets is_AppStart.
		 */
		public static final int SELET_START_VIEW = 9999;
		
		/**
		 * Makes mainHandler rerun priceData(null), which recomputes language from the saved
		 * currency code.
		 */
		public static final int SELET_NOTIY = 111111;
		
		/**
		 * Carries new loading-dialog text under the bundle key DATA, sent by Message(String).
		 */
		public static final int SELET_LOADING_DIALOG_MESSAGE = 121111;

		/**
		 * Sent 2000 ms after the frame is first built, to start DataSetup.
		 */
		public static final int SELECT_DATASETUP = 828282;

		 
		
		/**
		 * Counts confirmed back presses; exit_handle resets it to 0 2000 ms after the first one,
		 * so only a second press inside that window reaches 2 and exits.
		 */
		private int EXTIT_COUNT = 0;
		/**
		 * Same two-press counter, used to close a playing video instead of the app.
		 */
		private int VIDEO_EXTIT_COUNT = 0;
		 
		 
		
		 
		/**
		 * Created once and reused, so abandonAudioFocus receives the same listener object that
		 * requestAudioFocus registered.
		 */
		AudioManager.OnAudioFocusChangeListener  audioFocusChangeListener = null;
		
		/**
		 * At most one event web view; SELET_CREATE_WEBVIEW toggles it on and off, and is_EXIT
		 * routes back presses to it while it is set.
		 */
		public KidsEventWebView m_webView = null;
		
		  /**
		   * Registered in init and again in resuming, unregistered in onPause; the unregister is
		   * wrapped in try because Android throws IllegalArgumentException for a receiver that is
		   * not registered.
		   */
		  public AndroidBroadCast SDcardbroadcast = null;
		  public IntentFilter SDcardInterfilter = null;
		 
		
		/**
		 * False until SELET_START_VIEW runs; while false, back presses use the default behaviour
		 * and onResume and onPause skip all app-specific work.
		 */
		public boolean is_AppStart = false;
		 
		ImageView splash = null;
		public boolean  CheckInit = false;
		
		
		protected void onStart()
		{
			super.onStart();
		}
		/**
		 * Stores this as shareActivity before init runs, because init and the Splash built there
		 * reach the activity through BmaPageOption; background music is loaded after init.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			conteActivity = this;
			BmaPageOption.getinstance().shareActivity = this;
			IU_Tools.getinstance().setSDCard_ContansDir(this);
			AppStart();
			setSoundplay();
			
		}
		/**
		 * Non-null only while waiting for ACTION_USER_PRESENT after a locked resume; the null
		 * check in onResume prevents a second registration.
		 */
		protected UnlockReceiver unlockReceiver = null;
		public void AppStart()
		{
			init();
		}
		
		
		
		/**
		 * Because BmaManager.frame is static, the view setup, popup request and delayed data setup
		 * run only when no frame exists yet; a call with a frame already present redoes only the
		 * receiver, display, language and audio-focus work.
		 */
		public void init()
		{
			SDcardbroadcast = new AndroidBroadCast();
			SDcardInterfilter = new IntentFilter();
			SDcardInterfilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			SDcardInterfilter.addAction(Intent.ACTION_MEDIA_SHARED);
			SDcardInterfilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			SDcardInterfilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			// Media mount broadcasts carry a file: URI, so without this data scheme the filter
			// would not match them.
			SDcardInterfilter.addDataScheme("file");
			registerReceiver(SDcardbroadcast, SDcardInterfilter);
			// 디스플레이 사이즈 가져오기
			Display display= getWindowManager().getDefaultDisplay();
			GetSizeResolution.getinstance().setDisplay(display);
			GetSizeResolution_mini.getInstance().setDisplay(display);
			IU_Tools.getinstance().setContansDir(BmaPageOption.getinstance().shareActivity);
			WakeLockManager.createinsnace(BmaPageOption.getinstance().shareActivity);
			Setting.setContentsPath(this);
			// Notice popups use Korean when forced, or otherwise when both the time zone and the
			// language test pass.
			if(is_force_KOR)
			{
				NotiPopupdata.is_KOR = true;
			}else
			{
				NotiPopupdata.is_KOR = is_NOTI_LanguageKor();
			}
			 
			
			 // This is only the starting value; priceData later overwrites language from the saved
			 // currency code.
			 language = is_LanguageKor();
			 
			 if(BmaManager.frame == null)
				{
				 FrameLayout.LayoutParams frameparam = new FrameLayout.LayoutParams(
			 		        ViewGroup.LayoutParams.MATCH_PARENT,
			 		        ViewGroup.LayoutParams.MATCH_PARENT);
			 		frameparam.gravity = Gravity.CENTER;
			 		BmaManager.frame = new FrameLayout(getApplicationContext());
			 		BmaManager.frame.setLayoutParams(frameparam);
			 		
			 		setContentView(BmaManager.frame);
					
					
					
					FileWriteRead.aesstatus = true;
					FileWriteRead.setBMA_PATH(this);
					FileWriteRead.SPLASHPATH = "loading.png";
					BmaPageOption.isDebug = false;
					BmaPageOption.isOpening = false;
					
					
					
					BmaManager.frame.setBackgroundColor(0x00000000);
					// Inserted at index 0 so the splash added on the next line lies above the
					// manager view.
					BmaManager.frame.addView(BmaManager.getInstance(conteActivity),0);
					// shareSplash being non-null is how is_EXIT, SELET_CREATESPLASH and
					// SELET_PAUSE_SPLASH tell that a splash is on screen.
					BmaManager.frame.addView(BmaPageOption.getinstance().shareSplash = new WeakReference<Splash>(new Splash(conteActivity)).get());
					BmaManager.getInstance().newPopupInfo = new RequestPopupInfo(this);
					
					// The popup data request is skipped when there is no network connection.
					if(IU_Tools.getinstance().networkConnect())
					{
						BmaManager.getInstance().newPopupInfo.RequsetJsonData();
					}
					
					
					// DataSetup runs 2000 ms later, through the handler rather than being called
					// directly.
					mainHandler.sendEmptyMessageDelayed(SELECT_DATASETUP, 2000);
					
					
				}
			
			 CheckInit = true;
			 
			 
			 // Focus is also requested again on every onResume, and abandoned in onPause and
			 // onDestroy.
			 registerAudioFocusListener();
	 
		}
		
		public static boolean is_force_KOR = false;
		 
		
		
		/**
		 * True only when the default time zone ID is Asia/Seoul and the language is ko; for
		 * example, a ko device set to another time zone returns false.
		 */
		public boolean is_NOTI_LanguageKor()
		{
			Locale systemLocale = getResources().getConfiguration().locale;
			String strLanguage = systemLocale.getLanguage();
			TimeZone timeZone = TimeZone.getDefault();
			boolean is_kor = "Asia/Seoul".equals(timeZone.getID()) && strLanguage.equals("ko");
			return is_kor;
		}
		//true는 한국
		//false는 한국이 아니야!
		public boolean is_LanguageKor()
		{
			Locale systemLocale = getResources().getConfiguration().locale;
			String strLanguage = systemLocale.getLanguage();
			boolean is_kor = strLanguage.equals("ko");
			return is_kor;
		}
		
		//Device에 있는 DB Not Null, 데이터가 하나라도 없으면 복사 시작!
		public void DataSetup()
		{
			Handler handle = new Handler();
			handle.post(new Runnable() {
				
				@Override
				public void run() {

							DbAdapter.getInstance().SettingDB(conteActivity);
							// For an empty database, CHECKDBFILE chooses between UPDATA and a full
							// setDB.
							if(DbAdapter.getInstance().is_Null())
							{
								new Thread()
								{
									@Override
									public void run() {
										if(DbAdapter.getInstance().CHECKDBFILE())									
										{
											CCDirector.sharedDirector().pause();
											DbAdapter.getInstance().UPDATA();
										}else
										{
											CCDirector.sharedDirector().pause();
											DbAdapter.getInstance().setDB();
										}
										mainHandler.sendEmptyMessage(SELET_START_VIEW);
									}
								}.start();
							}else
							{
								new Thread()
								{
									@Override
									public void run() {
										// For a populated database, an update runs only when
										// DB_insertCount_Check returns true; otherwise the app
										// starts straight away.
										if(DbAdapter.getInstance().DB_insertCount_Check())
										{
											CCDirector.sharedDirector().pause();
											DbAdapter.getInstance().UPDATA();
										}

										mainHandler.sendEmptyMessage(SELET_START_VIEW);
									}
								}.start();
							}
				}
			});
			
		}
		/**
		 * Applies event and package updates first, then posts the view choice. Opening mode
		 * re-adds the manager view with page 10; otherwise it uses page 0 and reads the INTERATION
		 * extra from the launch intent.
		 */
		public void CreateStartBMA()
		{
			DbAdapter.getInstance().EVENT_UPDATA();
			DbAdapter.getInstance().BuyUserPackageEvent();
			Handler handle = new Handler();
			handle.post(new Runnable() {
				
				@Override
				public void run() {
					if(BmaPageOption.isOpening)
					{
								BmaPageOption.PageNumber = 10;
								BmaManager.frame.addView(BmaManager.getInstance(conteActivity), 0);
					}else
					{
						BmaPageOption.PageNumber = 0;
						Intent data = getIntent();
						// If getIntent returns null, loadView stays empty, the INTERATION test
						// below fails and the main view loads.
						String loadView = "";
						if(data != null)
						{
							BmaManager.getInstance().mLoadIntent = data;
							loadView = data.getStringExtra("INTERATION");
							if(loadView  == null)
							{
								loadView = "MAIN";
							}
						}
			
						// Restores indices from the extras with the defaults 0, 1, 0 and 0; for
						// example, an intent carrying only INTERATION opens main 0, page 1, part
						// 0, scene 0. Billing is set up with false here whatever the network
						// state.
						if(loadView.equals("INTERATION"))
						{
							PurchaseAdapter.getinstance().setBillingAdapter(conteActivity, conteActivity, false, Setting.MARTKET_SETTING);
							BmaManager.CONTAINER_LOAD_TYPE = "INTERATION";
							BmaManager.currentMainIndex = data.getIntExtra("MAIN_INDEX", 0);
							BmaManager.currentPageIndex = data.getIntExtra("CURRENTPAGE", 1);
							BmaManager.currentPartIndex = data.getIntExtra("PART_INDEX", 0);
							BmaManager.currentSceneIndex = data.getIntExtra("SENE_INDEX", 0);
							BmaManager.getInstance().LoadContainerView("INTERATION");
							BmaManager.getInstance().isWifiWarning = false;
						}else
						{
							// The third billing argument is true only when a network connection is
							// present.
							if(IU_Tools.getinstance().networkConnect())
							{	 
								PurchaseAdapter.getinstance().setBillingAdapter(conteActivity, conteActivity, true, Setting.MARTKET_SETTING);
							}else
							{
								PurchaseAdapter.getinstance().setBillingAdapter(conteActivity, conteActivity, false, Setting.MARTKET_SETTING);
							}

							
							BmaManager.getInstance(conteActivity).LoadMainView();
						}
					}
					
				}
			});
		}
		
		/**
		 * Calls super.finish first, then unbinds the frame's views and clears the music check
		 * value when AppCheck passes.
		 */
		public void finish()
		{
			super.finish();
			if(AppCheck())
			{
				ViewUnbindHelper.unbindReferences(BmaManager.frame);
				SoundManager.getinstance().remove_check_bgm_value();
			    
			}
		}
		
		/** The Constant language. true면  한국어*/
		public static boolean language = true;
		 
		/** The Constant check_first_start. */
		public static boolean check_first_start = true;
		public static final String CURRENCY_CODE_KOR = "KRW";

		/**
		 * After releasing the database, manager and sound, it kills its own process, so static
		 * state such as BmaManager.frame and is_force_KOR starts fresh on the next launch.
		 */
		@Override
		protected void onDestroy()
		{
			unregisterAudioFocusListener();
			super.onDestroy();
			DbAdapter.getInstance().close();
			BmaManager.purgeBmaManager();
			SoundManager.getinstance().ReleaseBGM();
			SoundManager.destory();
			 SDcardbroadcast = null;
			Process.killProcess(Process.myPid());
		}
		
		// BabyFOnBACKEY 후킹처리
				public void onBackPressed()
				{
					if(is_AppStart)
					{
						if(is_EXIT())
						{
							EXTIT_COUNT++;
							if(EXTIT_COUNT == 2)
							{
								BmaManager.ExitAcitivity = true;
								super.onBackPressed();
							}else
							{
								exit_handle.sendEmptyMessageDelayed(HANDLE_EXTIT_MAINVIEW_MESSAGE, 2000);
								ContainerMessage.getinstance().Toast(R.string.EXIT_BAKBUTTON);
							}
						}
					}else
					{
						super.onBackPressed();
					}
					
				}
				
				/**
				 * 앱 초기화 했는지. 변수값.
				 *
				 * @return true, if successful
				 */
				public boolean AppCheck()
				{
					return (!Setting.NullCheck() && BmaManager.getInstance() != null);
				}
				 
				@Override
				protected void onResume()
				{
					registerAudioFocusListener();
					super.onResume();
					if(is_AppStart)
					{
					BmaManager.getInstance().is_pause = false;
					
						

					 
						
						
						overridePendingTransition(0, 0);
						// While the lock screen is up, resuming waits for ACTION_USER_PRESENT
						// through UnlockReceiver. This keeps sound and video from restarting
						// behind the keyguard. One receiver waits, however often the activity resumes.
						KeyguardManager  keyguardManager = (KeyguardManager ) getSystemService(Context.KEYGUARD_SERVICE);
						if(keyguardManager.inKeyguardRestrictedInputMode())
						{
							IntentFilter    unlockReceiverfilter = new IntentFilter();
							unlockReceiverfilter.addAction(Intent.ACTION_USER_PRESENT);
							if(unlockReceiver == null)
							{
								unlockReceiver = new UnlockReceiver();
								registerReceiver(unlockReceiver, unlockReceiverfilter);
							}
						}else
						{
							resuming();
						}
					
					// Returning from an event popup resumes the director, refreshes purchases on
					// the popup and replays music if it is enabled; the flag is cleared even when
					// popup is null.
					if(BmaManager.getInstance().isEventPopupOpen)
					{
						CCDirector.sharedDirector().resume();
						if(BmaManager.getInstance().popup != null)
						{
							BmaManager.getInstance().popup.UpdataPurchase(null);
							BmaManager.getInstance().popup = null;
							if(SoundManager.getinstance().check_bgm_on())
								SoundManager.getinstance().playBGM();
						}
						BmaManager.getInstance().isEventPopupOpen = false;
					}
					}
					 
				  
				}
				 
				

				@Override
				protected void onPause()
				{
					unregisterAudioFocusListener();
					super.onPause();
					
					if(!is_MoviewMode())
						SoundManager.getinstance().StopBGM();
					if(is_AppStart)
					{
						BmaManager.getInstance().is_pause = true;
					 
					try
				     {
					   unregisterReceiver(SDcardbroadcast);
				     }catch(Exception ex){}
				      
				    CCDirector.sharedDirector().pause();
				    
				    // SELET_CREATESPLASH adds a splash only when none is present and is_buy is
				    // false.
				    mainHandler.sendEmptyMessage(SELET_CREATESPLASH);
					
				    if(is_MoviewMode())	
				    {
				    	pauseMovie();
				    }
					}
			 
				}

				/**
				 * Disables sleep and pauses the director, then parks the manager view as a 100x100
				 * view with a left margin of twice the screen width. For example, a width of 720
				 * gives a margin of 1440, so the view stays attached but off screen. An existing
				 * video child is reloaded, otherwise a new one is added, and a new control frame
				 * is stacked on top. On any exception it clears the Current_Page and runview
				 * preferences, restarts this activity and finishes.
				 */
				public void addMovie(Message msg)
				{
					WakeLockManager.createinsnace(this);
					try
					{
						PowerControl.disableSleep(true);
						boolean is_video = false;
						for(int i=0, j=BmaManager.frame.getChildCount(); i<j; i++)
						{
							if(BmaManager.frame.getChildAt(i).equals(video))
							{
								is_video = true;
							}
						}
						CCDirector.sharedDirector().pause();
						
						FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(100, 100);
					 p.gravity =  Gravity.TOP | Gravity.LEFT ;
					 p.setMargins((int)(GetSizeResolution_mini.getInstance().screenWidth*2.0f), 0, 0,0);
					
					BmaManager.getInstance().setLayoutParams(p);
					
				
					 
					 if(!is_video)
					 { 
						 video = new WeakReference<VideoView_K>(new VideoView_K(this,"",MoviePath)).get();
						 video.setVisibility(View.VISIBLE);
						 BmaManager.frame.addView(video);
					 }else
					 { 
						
						 video.newVideoView_K(this, "", MoviePath);
						 video.setVisibility(View.VISIBLE);
					 }
					
					 video_control = new WeakReference<Video_Control_Frame>(new Video_Control_Frame(this,video)).get();
					
					
					 BmaManager.frame.addView(video_control);
					}catch(Exception e)
					{
						SharedPreferences pref = getSharedPreferences("pref",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.remove("Current_Page");
						editor.remove("runview");
						editor.commit();
						startActivity(new Intent(this, ContainerActivity.class));
						finish();
					}
				}
				
			 
				/**
				 * Reverses addMovie: it resumes the director, re-enables sleep, sets the load type
				 * back to MAIN, replays music if enabled and hides the video, which stays in the
				 * frame for reuse. It then removes the control frame and any splash and restores
				 * the manager view to full screen with zero margins.
				 */
				public void removeMovie()
				{
					CCDirector.sharedDirector().resume();
					PowerControl.enableSleep();
					BmaManager.CONTAINER_LOAD_TYPE = "MAIN";
					if( SoundManager.getinstance().check_bgm_on())
						SoundManager.getinstance().playBGM();
					if(video != null)
					{
						 
						video.setVisibility(View.GONE);
						
					}
					if(video_control != null)
					{
						video_control.setVisibility(View.GONE);
					}
					
					BmaManager.frame.removeView(video_control);
					if(BmaPageOption.getinstance().shareSplash != null)
					BmaPageOption.getinstance().shareSplash.removeSplash();
					 
					
					
					FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					p.gravity =  Gravity.TOP | Gravity.LEFT ;
					p.setMargins(0, 0, 0,0); 
					
					BmaManager.getInstance().setLayoutParams(p);
					
					/*
					 * Video 재생이후에 메세지 발동시키기.
					 */
					Setting.IS_STARTVIEW = false;
					
				}
		
		/**
		 * Volume keys adjust the video control only during a movie; the method returns super's
		 * result, so the key is not consumed here.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_VOLUME_UP:
				if(video_control != null && is_MoviewMode())
					video_control.set_Sound_Up();
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if(video_control != null && is_MoviewMode())
					video_control.set_Sound_Down();
				
				break;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * The billing helper sees the result first, and super is called only when the helper
		 * returns true; any exception thrown here is ignored.
		 */
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			try
			{
			if(PurchaseAdapter.getinstance().get_Google_InApp().getInappHelper().handleActivityResult(requestCode, resultCode, data))
			{
				super.onActivityResult(requestCode, resultCode, data);
			}
			}catch(Exception ex)
			{}
		}

		/**
		 * Runs 2000 ms after an armed back press and resets the matching counter, which ends the
		 * window for a second press.
		 */
		public Handler exit_handle = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
				case HANDLE_EXTIT_MAINVIEW_MESSAGE:
					EXTIT_COUNT = 0;
					break;
				case HANDLE_EXTIT_VIDEO_MESSAGE:
					VIDEO_EXTIT_COUNT = 0;
					break;
				}
			}
		};
		
		
		@Override
		public void UpdataPurchase(String id) {
			Log.d("IU","Uda cala ldfnalfj alkfja flakj f");
		}
		/**
		 * Starts a price lookup with this activity as the PriceDataCallBack, whose result arrives
		 * in priceData.
		 */
		@Override
		public void StartCall() {
			 PurchaseAdapter.getinstance().setPrice(this);
		}
		
		public void setSoundplay()
		{
			SoundManager.getinstance().bgm("bgm.mp3");
		}

		/**
		 * Ignores data and works from the saved PRICE_CURRENCY_CODE. An empty code on a ko device
		 * is treated as KRW; for example, an empty code gives true, while USD gives false even on
		 * a ko device. The event and package updates are then rerun.
		 */
		@Override
		public void priceData(inapp_sale_info data)
		{
		String	Country = Save_Preferences.getSaveData("PRICE_CURRENCY_CODE", this); 
			if(Country.length() == 0 && is_LanguageKor())
			{
		 Country	= CURRENCY_CODE_KOR;
			}

			if(Country.contains(CURRENCY_CODE_KOR))
			{
				language = true;
			}else
			{
				language = false;
			}
			DbAdapter.getInstance().EVENT_UPDATA();
			DbAdapter.getInstance().BuyUserPackageEvent();
		}
		
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
		}
		
		/**
		 * Returns true for 2, 256, 512, 1024 and 4096 and false for any other value.
		 */
		public boolean isMainWindowMode(int currentMode)
		{
			boolean is_isMainWindowMode = false;
			switch(currentMode)
			{
				case 2:
				case 256:
				case 512:
				case 1024:
				case 4096:
					is_isMainWindowMode = true;
					break;
			}
			
			return is_isMainWindowMode;
		}
		 
		
		/**
		 * Tests overlays in a fixed order, and the first match handles the press and returns
		 * false: splash, manager dialog (which is cleared), showing loading dialog, installing,
		 * manager refusal, movie, info menu, web view, option menu, downloads, and finally a Scene
		 * page, which goes back to MAIN. It returns true when the frame is null or nothing
		 * matched.
		 */
		public boolean is_EXIT()
		{
			boolean exit = true;

			//Popup! Cancel!
			if(BmaManager.frame != null)
			{
				if(BmaPageOption.getinstance().shareSplash != null)
				{
					exit = false;
				}else if(BmaManager.getInstance().dialog != null)
				{
					BmaManager.getInstance().dialog = null;
					exit = false;
				}else if(LoadingDialog != null && LoadingDialog.isShowing())
				{		
				exit = false;
				}else 
				if(Setting.getInstance().is_installing)
				{
					exit = false;
				}else 
				if(!BmaManager.getInstance().is_BackPress())
				{
					exit = false;
				}else if(is_MoviewMode())
				{

					// With the screen locked, the control frame gets the press. Otherwise the
					// first press arms a two-second window, and a second press inside it clears
					// the play list and ends the video as if it had finished. Either way the app
					// does not exit.
					if(video_control.m_isScreenLock)
					{
						video_control.onBackPressed();
						exit = false;
					}else
					{
						if(VIDEO_EXTIT_COUNT == 0)
						{
							VIDEO_EXTIT_COUNT++;
							exit_handle.sendEmptyMessageDelayed(HANDLE_EXTIT_VIDEO_MESSAGE, 2000);
							ContainerMessage.getinstance().Toast(R.string.EXIT_VIDEO_BAKBUTTON);
							exit = false;
						}else
						{
								if(video.PathList != null)
									video.PathList.clear();
							video.onCompletion(video.mPlayer);
							exit = false;
						}
					}
				}
				else
					if(InfoFramlayout != null && InfoFramlayout.getVisibility() == View.VISIBLE)
					{
						mainHandler.sendEmptyMessage(SELET_REMOVE_INFOMENU);
						exit = false;
					}else
						if(m_webView != null)
						{
							if(m_webView.onBackPressed())
							{
								mainHandler.sendEmptyMessage(SELET_REMOVE_WEBVIEW);	
							}
							exit = false;
							
						}else if(BmaManager.getInstance().mainOptionButton != null && BmaManager.getInstance().mainOptionButton.is_mainOptionOpen)
						{
							BmaManager.getInstance().mainOptionButton.LoadmainButton(null);
							exit = false;
						}else  if(is_DownloadMessage())
						{
							exit = false;
						}else if(BmaManager.getInstance().currentPage != null)
					{
						if( BmaManager.getInstance().currentPage instanceof Scene)
						{
							BmaManager.CONTAINER_LOAD_TYPE = "MAIN";
							BmaManager.getInstance().GO_View("MAIN");
							exit = false;
						}
						
					}
				
			}
			
			return exit;
		}
		
		/*
		 * 다운로드가 진행중이거나 다운로드가 아직 묶음 다운로드를 하지않을 경우.
		 */
		public boolean is_DownloadMessage()
		{
			boolean download_mode = false;
			if(BmaManager.getInstance().nDownloadlistener != null && (BmaManager.getInstance().nDownloadlistener.Is_Downloading() || BmaManager.getInstance().nDownloadlistener.AllDownloadState()))
			{
				download_mode = true;
				if(BmaManager.getInstance().nDownloadlistener.AllDownloadState())
					ContainerMessage.getinstance().Toast(R.string.downloading_allfile);
				else
					ContainerMessage.getinstance().Toast(R.string.downloading);
			}
			
			return download_mode;
		}
		
	public boolean is_MoviewMode()
		{
		 return  (video != null && video.getVisibility() == View.VISIBLE);
		}
	
@Override
public void Message(String message)
{
	Message msg = new Message();
	Bundle bundle = new Bundle();
	bundle.putString("DATA", message);
	msg.what = SELET_LOADING_DIALOG_MESSAGE;
	msg.setData(bundle);
	mainHandler.sendMessage(msg);
}

	
	/**
	 * Cancels the timer and its task and releases the player, nulling each field so
	 * resumePlayMovie can build a new player. The video view stays visible, so is_MoviewMode
	 * remains true across the pause.
	 */
	public void pauseMovie()
	{
		    if (video != null)
		   {
		      if (video.timer != null)
		      {
		        video.timer.cancel();
		        video.timer = null;
		      }

		      if (video.updateTimerTask != null)
		      {
		        video.updateTimerTask.cancel();
		        video.updateTimerTask = null;
		      }

		      if (video.mPlayer != null)
		      {
		        video.mPlayer.release();
		        video.mPlayer = null;
		      }
		    }
		PowerControl.enableSleep();
	 
	}

/**
 * Built with the no-argument constructor, so it uses the Looper of the thread that created the
 * activity.
 */
public Handler mainHandler = new Handler()
{
	@Override
	public void handleMessage(Message msg)
	{
	 
			switch(msg.what)
			{
				// Removes the splash and dismisses the loading dialog, nulling it so the next
				// SELET_LOADINGDIALOG builds a new one.
				case SELET_REMOVE_SPLASH:
					if(BmaPageOption.getinstance().shareSplash != null)
					BmaPageOption.getinstance().shareSplash.removeSplash();
					
					if(LoadingDialog != null)
					{
						LoadingDialog.dismiss();
						LoadingDialog = null;
					}
					
					break;
					
						
				// Counts closed videos and calls ReVewAlert on every fifth, for example at counts
				// 5 and 10.
				case SELET_REMOVE_MOVIEW:
					BmaManager.CONTANTS_SHOW_COUNT++;
					removeMovie(); 
					
					if(BmaManager.CONTANTS_SHOW_COUNT % 5 == 0)
					BmaManager.getInstance().ReVewAlert();
					
					break;
					
	     		// Any existing info layout is emptied and dropped before a new one is added on top
	     		// of the frame.
	     		case SELET_CREATE_INFOMENU:
	     			
	     			if(InfoFramlayout != null )
					{
	     				InfoFramlayout.removeAllViews();
						InfoFramlayout = null;
					}
	     				
	     			InfoFramlayout = new InfoFramlayout(conteActivity);
		     		BmaManager.frame.addView(InfoFramlayout);
					InfoFramlayout.setVisibility(View.VISIBLE);
							
					break;
					
		     	// Re-enables touch on the current page before removing and clearing the layout.
		     	case SELET_REMOVE_INFOMENU:
		     		 BmaManager.getInstance().currentPage.setTouchEnable();
					 BmaManager.frame.removeView(InfoFramlayout);
					 InfoFramlayout.setVisibility(View.INVISIBLE);
					 InfoFramlayout.removeAllViews();
					 InfoFramlayout  = null;
					 
					break;
					
				case SELET_MOVIEW:
					addMovie(msg);
					break;
					
				// Rebuilds the media player that pauseMovie released.
				case SELET_CREATE_MOVIEW:
					video.mediaplayerCreate();
					break;
				// A second message with this code, sent while the view exists, closes it instead;
				// URL and POST_URL are read only when creating it.
				case SELET_CREATE_WEBVIEW:
					
					if(m_webView == null)
					{
					m_webView = new KidsEventWebView(conteActivity, msg.getData().getString("URL"), msg.getData().getString("POST_URL"));
					BmaManager.frame.addView(m_webView);
					m_webView.setVisibility(View.VISIBLE);
					}else
					{
						m_webView.onBackPressed();
						m_webView.removeAllViews();
						BmaManager.frame.removeView(m_webView);
						m_webView = null;
					}
					break;
				case SELET_REMOVE_WEBVIEW:
					
					if(m_webView != null)
					{
						BmaManager.getInstance().currentPage.setTouchEnable();
						BmaManager.frame.removeView(m_webView);
						m_webView.setVisibility(View.INVISIBLE);
						m_webView.removeAllViews();
						m_webView.onBackPressed();
						m_webView = null;
					}
					break;
					
					
				// arg1 is used as a string resource ID. Text shorter than 2 characters, or a
				// failed lookup such as arg1 = 0 throwing Resources.NotFoundException, falls back
				// to the waiting text.
				case SELET_LOADINGDIALOG:
					
					String LoadingMessage = "";
					try
					{
						LoadingMessage = getString(msg.arg1);
						if(LoadingMessage.length() < 2)
						{
							LoadingMessage =  getString(R.string.IDS_SAPPS_BODY_WAITING_ING);
						}
					}catch(Exception ex)
					{
						LoadingMessage =  getString(R.string.IDS_SAPPS_BODY_WAITING_ING);
					}
					
					if(LoadingDialog == null)
					{
					LoadingDialog = ProgerssDialog.dialog(conteActivity, "", null);
					LoadingDialog.show(LoadingMessage);
					}else
					{
					LoadingDialog.getTv().setText(LoadingMessage);
					}
					
					break;
				// Dismissal is ignored before the app has started.
				case SELET_LOADINGDIALOG_DISMISS:

					if(is_AppStart && LoadingDialog != null)
					{
						LoadingDialog.dismiss();
						LoadingDialog = null;
					}
				      break;
				// Both conditions must hold: no splash is present and is_buy is false.
				case SELET_CREATESPLASH:
					if(BmaPageOption.getinstance().shareSplash == null)
					if(!BmaManager.getInstance().is_buy)
					{
						BmaManager.frame.addView(BmaPageOption.getinstance().shareSplash = new WeakReference<Splash>(new Splash(BmaPageOption.getinstance().shareActivity)).get());	
					}
					break;
				case SELET_PAUSE_SPLASH:
					
					if(BmaPageOption.getinstance().shareSplash != null)
					{
						for(int i=0, j= BmaManager.frame.getChildCount(); i<j; i++)
						{
							View v = BmaManager.frame.getChildAt(i);
							if(v instanceof Splash)
							{
								((Splash) v).PauseremoveSplash();
							}
						}
					}
					
					if(BmaManager.getInstance().getVisibility() == View.GONE)
					{
						BmaManager.getInstance().setVisibility(View.VISIBLE);
					}
					break;
				// Resumes the director paused during DataSetup, loads the first view, marks the
				// app started and queues splash removal.
				case SELET_START_VIEW:
					
					DbAdapter.getInstance().BundleURL_UPDATATE();
					CCDirector.sharedDirector().resume();
					
					CreateStartBMA();
					is_AppStart = true;
					mainHandler.sendEmptyMessage(SELET_REMOVE_SPLASH);
					BmaManager.frame.removeView(splash);
					if(splash != null)
					{
						splash.setBackgroundResource(0);
						splash = null;
					}
					break;
				case	SELET_NOTIY:
					priceData(null);
					break;
				case SELET_LOADING_DIALOG_MESSAGE:
					String message = msg.getData().getString("DATA");
					LoadingDialog.getTv().setText(message);
					break;
					
				case SELECT_DATASETUP:
					DataSetup();
					break;
			}
	}

};


	
	////잠금화면 종료후 다시 동작!
		class UnlockReceiver  extends BroadcastReceiver
		{
			/**
			 * On unlock it runs the deferred resume, then unregisters itself and clears the field,
			 * so the next locked resume registers a new receiver.
			 */
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if(intent.getAction().equals(Intent.ACTION_USER_PRESENT))
				{
					
					   resuming();

					 if(unlockReceiver != null)
					 {
						 unregisterReceiver(unlockReceiver);
						 unlockReceiver = null;
					 }
				}
			}
		}
		
		
		/**
		 * Does nothing unless AppCheck passes. It re-registers the SD receiver dropped in onPause
		 * and rebuilds the movie player, or, when no movie is showing, replays music and refreshes
		 * buttons. A current page that is not Main is cast to Scene.
		 */
		void resuming()
		{
			if(AppCheck())
			{
				registerReceiver(SDcardbroadcast, SDcardInterfilter);
				
				if(is_MoviewMode())
				{
					resumePlayMovie();
				}else
				{
					if(SoundManager.getinstance().check_bgm_on())
						SoundManager.getinstance().playBGM();
					
					if(BmaManager.getInstance().currentPage != null)
					{
						if(BmaManager.getInstance().currentPage instanceof Main)
						{
							Main m = (Main)  BmaManager.getInstance().currentPage;
							m.UpdataCountansButton(BmaManager.currentMainIndex);
						}else
						{
							Scene scene = (Scene)  BmaManager.getInstance().currentPage;
							scene.UpdataBundlerButton();
						}
					}
					
					
	    		if(BmaManager.getInstance().getVisibility() == View.GONE)
	    		{
	    			BmaManager.getInstance().setVisibility(View.VISIBLE);
	    		}
				}
				
				CCDirector.sharedDirector().resume();
				mainHandler.sendEmptyMessage(SELET_PAUSE_SPLASH);
			}			
			
		}
		
		
		/**
		 * Disables sleep and lets SELET_CREATE_MOVIEW rebuild the player on the handler.
		 */
		public void resumePlayMovie()
		{
			 PowerControl.disableSleep(true);
			    mainHandler.sendEmptyMessage(SELET_CREATE_MOVIEW);
		}
		
		/**
		 * Transient loss pauses the video or stops music, and gain restarts whichever was active;
		 * other focus changes such as permanent loss or ducking are ignored.
		 */
		private void registerAudioFocusListener()
	    {
	        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	 
	        if (audioFocusChangeListener == null)
	        {
	            audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener()
	            {
	                @Override
	                public void onAudioFocusChange(int focusChange)
	                {
	                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
	                    {
	                    	if(is_MoviewMode())
	                    	{
	                    		PowerControl.enableSleep();
	                    		video_control.set_pause();
	                    	}else
	                    	{
	                        SoundManager.getinstance().StopBGM();
	                    	}
	                    }else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
	                    {
	                    	if(is_MoviewMode())
	                    	{
	                    		PowerControl.disableSleep(true);
	                    		video_control.set_start();
	                    	}else
	                    	{
	                        SoundManager.getinstance().playBGM();
	                    	}
	                    }
	                }
	            };
	        }
	        am.requestAudioFocus(audioFocusChangeListener,
	                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	    }
	 
	    /**
	     * Does nothing if the listener was never created, so it is harmless when called before any
	     * request.
	     */
	    private void unregisterAudioFocusListener()
	    {
	        if (audioFocusChangeListener != null)
	        {
	            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	            am.abandonAudioFocus(audioFocusChangeListener);
	        }
	    }
}
