/*
 * Runs a native-engine viewer activity and exposes a wide set of static methods that reach the
 * single live instance through BSC_Activity and the static managers created in onCreate. Requests
 * are handed to the right thread or handler: dialogs, mail and splash work go as Messages to
 * NDKActivityHandler, camera work goes to NDKCamera's handlers, most sound calls go to
 * HSSoundManager (many on the UI thread), and renderer resizing runs through runOnGLThread.
 * Lifecycle callbacks, audio-focus changes and a settings observer keep the pause, focus and
 * orientation state in step. onCreate must have run before any static method is called, because
 * almost all of them dereference BSC_Activity, the sound manager or the camera without checking.
 */
package Bluepin.lib;

import BezierPath.BezierPath_2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.bma5.lib.Cocos2dxActivity;
import org.bma5.lib.Cocos2dxGLSurfaceView;
import org.bma5.lib.Cocos2dxRenderer;

/**
 * Most state is static so the static helpers can use it without an instance; it belongs to
 * whichever instance ran onCreate last, and the parent's mFrameLayout is shared as MainFrame.
 */
public class NDKActivity extends Cocos2dxActivity{
    /**
     * Values for EXCARDSTATE; onCreate starts it at EXCARD and get_excardState forces EXCARD
     * whenever the card location is 0.
     */
    public static final int INNERCARD = 0;
    public static final int EXCARD = 1;
    /**
     * resizeViewer treats the pause and resume codes specially; any other value, including the
     * focus and play codes, is forwarded unchanged as a message code.
     */
    public static final int APP_PAUSE_STATE = 10000;
    public static final int APP_RESUME_STATE = 10001;
    public static final int APP_FOCUS_STATE = 10002;
    public static final int APP_PLAY_STATE = 10003;
    
    
    private static NDKGlview mNDKGlview;
    /**
     * Created lazily by getNDKPathinfo or by onCreate and kept across activity instances, because
     * onCreate only creates it when it is still null.
     */
    private static NDKPathinfo mNDKPathInfo = null;
    private static NDKCamera mNDKCamera;
    private static HSSoundManager hssoundmanager = null;
    public static SharedPreferences pref;
    /**
     * Set first thing in onCreate; static helpers call through it without null checks, so calling
     * them before onCreate throws a NullPointerException.
     */
    public  static NDKActivity BSC_Activity = null;
    public static boolean isWideViewer;
    public static boolean isAudioFocus;
    public static FrameLayout MainFrame;
    public static String OgPath;
    /**
     * Set by onPause and cleared by onResume; AudioFocusGain does nothing while it is true.
     */
    public static boolean isPause;
    public static boolean isupdateCom;
    public static String manufacture;
    public static boolean is_insert;
    public static Thread updateThread;
    public static int EXCARDSTATE;
    public static int UPDATERETURNCODE = -1;
    public boolean is_first_access;
    public static String version;
    public static int versioncode;
    public static int Prev_Page_Type;
    public static String NationName;
    public static boolean IsNeedStartPreview;
    /**
     * Time of the last accepted customButtonCB call, in elapsedRealtime milliseconds; reset to 0
     * in onCreate so the first tap always passes.
     */
    public static long ChangeTime;
    public static boolean isExSdcardMessageView;
    /**
     * Posts onBackPressed to the thread that created it in onCreate; stays null until the first
     * onCreate, which makes CallFinish a no-op until then.
     */
    static Handler finishhandler = null;
	public String CurrentPagePath;
	public static boolean Viewer_State;
	public static boolean WatchThreadAlive;
	public static Thread PauseWatchThread = null;
	public static int keypadIndex = -1;
	public static boolean isSpenSaveMode = false;
	public static boolean isAskGrantedWritePermission = false;
	/**
	 * Supplies the two outcomes of the permission dialogs: opening this app's system settings page
	 * or finishing the activity.
	 */
	public static permissioncheckListener PermissionListener; 
	
	
	/**
	 * Created in onCreate, but its key and iv are filled in later on the GL thread.
	 */
	private static AES m_Aes = null;

    static {
        System.loadLibrary("bluepin");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before anything else because the helpers called below, such as
        // getLocalizedString and the path info, read BSC_Activity.
        BSC_Activity = this;
        // Read after super.onCreate, where the parent sets up its frame layout; the interface
        // frame and the GL view are both laid out inside it.
        MainFrame = mFrameLayout;
        // The resolution helper needs the display before createMenuicon and resizeViewer convert
        // sizes with it.
        GetSizeResolution.getinstance().setDisplay(getWindowManager().getDefaultDisplay());
        MainFrame.addView(new InterfaceFrame(this));
        // Installed early because AudioFocusLost, AudioFocusGain and every sound bridge read it
        // through getSoundManager.
        setSoundManager(new HSSoundManager(this));
        WakeLockManager.createinsnace(this);
        PermissionListener = new permissioncheckListener() {
            @Override
            public void callsetting() {
                // Opens this app's details page in system settings, the only place a permanently
                // denied permission can still be granted.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
            }
            @Override
            public void exitbma() {
                finish();
            }
        };
        
        isWideViewer = true;
        isAudioFocus = true;
        mNDKGlview = new NDKGlview();
        // An instance made earlier, by getNDKPathinfo or by a previous activity, is kept, so its
        // stored state is not reset.
        if(mNDKPathInfo == null) {
            mNDKPathInfo = new NDKPathinfo();
        }
        mNDKCamera = new NDKCamera(this);
        IsNeedStartPreview = false;
        ChangeTime = 0;
        NDKActivityHandler.currentBtnType = -1;
        isPause = false;
        isupdateCom = false;
        OgPath = "";
        isExSdcardMessageView = false;
        // Upper-cased once here so getSupportSpen and getmanufacture can use an exact upper-case
        // comparison.
        manufacture = Build.MANUFACTURER.toUpperCase();
        is_first_access = true;
        // Picked now, and again by the observer registered below whenever the auto-rotate setting
        // changes.
        setOrientationByGUI();
        EXCARDSTATE = EXCARD;
        // Private preferences named after the package; NATIONCODE is empty until a "setlang"
        // message in ShowDialog stores one.
        pref = getSharedPreferences(getPackageName(), 0);
        NationName = pref.getString("NATIONCODE", "");
        // Path info must be set up before getOgPath below and before CreateNoMedia, which reads
        // the card location from it.
        getNDKPathinfo().initPathInfo(getApplicationContext(), pref);
        OgPath = getNDKPathinfo().getOgPath();
        Viewer_State = false;
        FileWriteRead.aesstatus = true;
        // If the package lookup fails, version and versioncode keep their earlier values.
        try {
            PackageInfo pi = NDKActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
            versioncode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        
        // The WeakReference is dereferenced at once, so finishhandler holds an ordinary strong
        // reference to a handler bound to the main thread's looper, and CallFinish can be used
        // from any thread.
        finishhandler = new WeakReference<Handler>(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                NDKActivity.this.onBackPressed();
            }
        }).get();
        // Passing true also reports changes to descendant URIs; the observer is unregistered in
        // onDestroy.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                        true, contentObserver);
        
        CreateNoMedia(this);
        // The AES object exists from here, but its key and iv arrive only when the GL runnable
        // below runs, so getBluepinKey can briefly return an object without a key.
        m_Aes = new AES();
        
        // the key and iv come from native code, so they are read on the GL thread
        runOnGLThread(new Runnable() {
            
            @Override
            public void run() {
                m_Aes.setBluepinKey(NativeMethod.getAESKey());
                m_Aes.setiv(NativeMethod.getaesiv());
            }
        });
        try {
            // Deletes the sibling "serial" folder by replacing "/cache" in the external cache
            // path, for example ".../pkg/cache" becomes ".../pkg/serial"; any failure, such as a
            // null cache dir, is only printed.
            FileWriteRead.deleteFolder(this.getApplicationContext(), new File(getExternalCacheDir().getAbsolutePath().replace("/cache", "/serial")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        isAskGrantedWritePermission = false;
    }
    
    /**
     * Returns true only when the permission is already held, the API level is below 23, or the ID
     * is not 0 to 3; otherwise it starts an asynchronous request and returns false, and the answer
     * arrives in onRequestPermissionsResult with the same ID as request code.
     */
    public boolean checkPermission(int ACCESS_ID) {
    	boolean ispermissiongranted = false;
    	int VersionCode = Build.VERSION.SDK_INT;

		// Runtime permission checks exist only from API level 23; earlier versions grant at
		// install time.
		if (VersionCode >= 23) {
			if (ACCESS_ID == 0) {
				if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },0);
				} else {
					ispermissiongranted = true;
				}
			} else if (ACCESS_ID == 1) {
				if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(
							new String[] { Manifest.permission.CAMERA }, 1);
				} else {
					ispermissiongranted = true;
				}
			} else if (ACCESS_ID == 2) {
				if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(
							new String[] { Manifest.permission.RECORD_AUDIO },
							2);
				} else {
					ispermissiongranted = true;
				}
			} else if (ACCESS_ID == 3) {
				// IDs 0 and 3 ask for the same permission but get different handling when denied
				// in onRequestPermissionsResult.
				if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							3);
				} else {
					ispermissiongranted = true;
				}
			} else {
				ispermissiongranted = true;
			}
		} else {
			ispermissiongranted = true;
		}
    	
		return ispermissiongranted;
    }
    
	/**
	 * Each request asks for a single permission, so only index 0 is read; an empty result, as when
	 * the request is interrupted, is ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
    	if (grantResults.length > 0) {
    		// After a denial this is true when the user can still be asked again and false when
    		// further requests are blocked, which decides between an explanation and a settings
    		// prompt.
    		boolean shouldshow = shouldShowRequestPermissionRationale(permissions[0]);
    		switch (requestCode) {
			// Write access for code 0 is required: every path through this case ends in exiting
			// unless the user opens settings.
			case 0:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						// The user can still be asked again, so a button-type-2 dialog with the
						// app name formatted in is shown and its completion always exits.
						if(shouldshow){
			        		NDKActivityHandler.dialogCaller = new NDKActivityHandler.DialogCallback() {
								@Override
								public void onDialogComplete(String cmd) {
									if(PermissionListener != null){
										PermissionListener.exitbma();
									}
								}
							};
			        		ShowDialogFromJava(String.format(getLocalizedString("writestrogepermission_denied_exit"), this.getString(R.string.app_name)),2,"ACTION",NDKActivityHandler.dialogCaller);
			        	}else{
			        		NDKActivityHandler.dialogCaller = new NDKActivityHandler.DialogCallback() {
								@Override
								public void onDialogComplete(String cmd) {
									if(cmd.equals("ACTION")){
										isAskGrantedWritePermission = true;
										if(PermissionListener != null){
											PermissionListener.callsetting();
										}
									}else{
										if(PermissionListener != null){
											PermissionListener.exitbma();
										}
									}
								}
							};
			        		ShowDialogFromJava("writestrogepermission_denied",1,"ACTION",NDKActivityHandler.dialogCaller);
			        	}
					}
				}
				break;
			// Codes 1 to 3 only react when requests are blocked; a denial that can still be
			// retried is silent and the feature just stays unavailable.
			case 1:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						if(!shouldshow){
							showpermissiondlg(requestCode);
						}
					}
				}
				break;
			case 2:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						if(!shouldshow){
							showpermissiondlg(requestCode);
						}
					}
				}
				break;
			case 3:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						if(!shouldshow){
							showpermissiondlg(requestCode);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Maps a request code to a message key and shows a one-action dialog whose "ACTION" opens app
	 * settings; any other command just closes it.
	 */
	public static void showpermissiondlg(int ACCESS_MODE) {
		String showmsg = "";
		switch (ACCESS_MODE) {
		case 1:
			showmsg = "camerapermission_denied";
			break;

		case 2:
			showmsg = "micpermission_denied";
			break;

		case 3:
			showmsg = "writepermission_denied";
			break;
		}
		NDKActivityHandler.dialogCaller = new NDKActivityHandler.DialogCallback() {
			@Override
			public void onDialogComplete(String cmd) {
				if (cmd.equals("ACTION")) {
					if (PermissionListener != null) {
						PermissionListener.callsetting();
					}
				}
			}
		};
		ShowDialogFromJava(showmsg, 1, "ACTION",
				NDKActivityHandler.dialogCaller);
	}

	public static void SetDownloadWatchThread(boolean alive) {
		
	}

    /**
     * Every configuration change switches back to sensor landscape, replacing the fixed side that
     * setOrientationByGUI may have chosen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    
    /**
     * Undoes onCreate's registrations: the settings observer, the wake-lock manager and audio
     * focus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(contentObserver != null){
            getContentResolver().unregisterContentObserver(contentObserver);
        }
        WakeLockManager.purgeWakeLockManager();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marked paused before AudioFocusLost so that a focus gain arriving meanwhile is ignored
        // by AudioFocusGain.
        isPause = true;
        AudioFocusLost();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        AudioFocusGain();
    }

    /**
     * Another app taking the audio focus pauses the viewer's sounds, and getting it back resumes them.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Ducking requests and other change codes fall through with no action.
            if(focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
                AudioFocusLost();
            }else if(focusChange == AudioManager.AUDIOFOCUS_GAIN){
                AudioFocusGain();
            }
        }

    };

    /**
     * Its Handler is created during field initialisation on the main thread, so onChange
     * recomputes orientation there.
     */
    private ContentObserver contentObserver  = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            setOrientationByGUI();
        }
        
    };
    
    
    /**
     * Uses ID 3, so a denial is handled as case 3 in onRequestPermissionsResult, not the exiting
     * case 0.
     */
    public static boolean checkwritepermission() {
    	return BSC_Activity.checkPermission(3);
    }
    public static boolean checkcamerapermission() {
    	return BSC_Activity.checkPermission(1);
    }
    public static boolean checkmicpermission() {
    	return BSC_Activity.checkPermission(2);
    }
    
    /**
     * With auto-rotate on, either landscape side is allowed; with it off, the side now on screen
     * is locked. For example, ROTATION_270 with auto-rotate off gives reverse landscape,
     * ROTATION_90 gives normal landscape. Any exception leaves the orientation unchanged.
     */
    public void setOrientationByGUI() {
        try {
            if(Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }else{
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int rotation = wm.getDefaultDisplay().getRotation();
                if(rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_90){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        } catch(Exception e){
        }
    }

    
    /**
     * rect is "x/y/width/height", for example "10/20/300/200"; only the first four parts are read,
     * and fewer parts throw and show the failure dialog.
     */
    public static void cutimageandsavedfile(final String src,String rect,String des){
        try{
            ArrayList<Integer> drawrect = new ArrayList<Integer>();
            String[] r = rect.split("/");
            
            drawrect.add(Integer.parseInt(r[0]));               //x
            drawrect.add(Integer.parseInt(r[1]));               //y
            drawrect.add(Integer.parseInt(r[2]));               //width
            drawrect.add(Integer.parseInt(r[3]));               //height
            
            // An empty destination means an auto-named PNG under DCIM in the photo save folder,
            // stamped with "hh", a 12-hour clock hour.
            if(des.length() == 0){
                String SavePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/"+FileWriteRead.photosavefolderpath;
                File SaveFile = new File(SavePath);
                if(!SaveFile.exists()){
                    SaveFile.mkdirs();
                }
                Date d = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss", Locale.getDefault());
                String today = sdf.format(d);
                SavePath += "/"+today+".png";
                // The path is rebuilt from the base each pass so suffixes do not pile up: if
                // "<stamp>.png" exists it tries "<stamp>_0.png", then "<stamp>_1.png", and so on.
                for(int i=0;new File(SavePath).exists();i++){
                    String Count = "_"+i;
                    SavePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/"+FileWriteRead.photosavefolderpath;
                    SavePath += "/"+today+Count+".png";
                }
                des = SavePath;
            }
            Bitmap Bit = BmaBitmap.CutBitmapfromPath(src,drawrect);
            if(Bit != null){
                BmaBitmap.SaveBitmapBit_OnFile(des,Bit);
                // Recycled right after saving to free the pixel memory before the success dialog.
                Bit.recycle();                
                ShowDialog("Photo_saved",4,-1);                
            }else{
                ShowDialog("cantsavepictur",4,-1);
            }
        }catch (Exception e) {
            ShowDialog("cantsavepictur",4,-1);
        }catch (OutOfMemoryError e) {
            ShowDialog("cantsavepictur",4,-1);
        }
        System.gc();
    }
    
    public static void photosavebyrect(String obj){
        
        // The limit of -1 keeps trailing empty fields, so index 2 exists even when the position
        // list is empty; callers must supply at least three fields or an
        // ArrayIndexOutOfBoundsException is thrown here.
        String[] objInfo = obj.split(getNDKCamera().getPreView().SPLIT_KEY, -1);
        String ObjPath = objInfo[0];
        String Title = objInfo[1];
        String ObjPos = objInfo[2];
        ArrayList<Integer> ObjPosList = new ArrayList<Integer>();
        // Positions are "/"-separated integers, for example "100/200" gives [100, 200]; an empty
        // field gives an empty list.
        if(ObjPos.length()>0){
            String[] tmp_Pos = ObjPos.split("/");
            for(int i=0;i<tmp_Pos.length;i++){
                int pos = Integer.parseInt(tmp_Pos[i]);
                ObjPosList.add(pos);
            }   
        }
        ArrayList<Integer> DrawRectList = new ArrayList<Integer>();
        // The draw rectangle is an optional fourth field in the same "/"-separated form.
        if(objInfo.length>3){
            String DrawRect = objInfo[3];
            if(DrawRect.length()>0){
                String[] tmp_Pos = DrawRect.split("/");
                for(int i=0;i<tmp_Pos.length;i++){
                    int pos = Integer.parseInt(tmp_Pos[i]);
                    DrawRectList.add(pos);
                }   
            }        
        }
        getNDKCamera().getPreView().photosave(ObjPath,Title,ObjPosList,DrawRectList);
    }
    /**
     * Returns the requested orientation constant, or 0 when no activity exists.
     */
    public static int GetScreenOrientation() {
        int orientation = 0;
        if(BSC_Activity != null){
            orientation = BSC_Activity.getRequestedOrientation();
        }
        return orientation;
    }
    
    /**
     * Returns a Surface.ROTATION_* value, or 0 when no activity exists.
     */
    public static int getSurfaceRotation(){
        int rotation = 0;
        if(BSC_Activity != null){
            WindowManager wm = (WindowManager) BSC_Activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay(); 
            rotation = display.getRotation();
        }
        return rotation;
    }
    
    public static void nextPage(){
        // Errors from the sound manager are swallowed so pageStop still runs.
        FileWriteRead.isexit = false;
        try{
            hssoundmanager.nextPage();
            }catch(Exception e){}
            ReadPageInfo.getInstanse().pageStop();
    }
    
    public static void startPage(final int pageNum,final int totalPage){
        // Splash removal is only queued on the UI thread, so it can take effect after the sound
        // and page-info calls below, which run on the caller's thread.
        BSC_Activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if(Splash.getinstance() != null){
                    if(Splash.getinstance().getVisibility() == View.VISIBLE){
                        Splash.getinstance().removeSplash();
                    }
                }
            }
        });
        try{
        hssoundmanager.startPage(pageNum,totalPage);
        }catch(Exception e){}
        ReadPageInfo.getInstanse().pageStart(pageNum,totalPage);
    }
    
    public static void onEnter(){
        try{
        hssoundmanager.onEnter();        
        }catch(Exception e){}
    }
    
    
    public static void Set_ViewerMode(boolean state){
    	Viewer_State = state;
    }
    
    /**
     * Writes the shared display status; AudioFocusLost and AudioFocusGain pause or resume the GL
     * view only when it equals 1001.
     */
    public static void setdisplayMode(int type){
        NDKVarDefine.CUR_DISPLAY_STATUS = type;
    }
    
    public static int getdisplayMode(){
        return NDKVarDefine.CUR_DISPLAY_STATUS;
    }
    
    /**
     * Returns free space in KB on the micro SD card when location is 1 and its directory is known,
     * otherwise on primary external storage, and 0 if StatFs fails.
     */
    public static long getremainsize(){
        int location = getNDKPathinfo().getSdcardLocation();
        String SdcardPath = "";
        if(location == 1){
            SdcardPath = NDKPathinfo.getMicroSDCardDirectory(BSC_Activity);
        }
        if(SdcardPath == null || SdcardPath.length() == 0){
            SdcardPath = Environment.getExternalStorageDirectory().getPath();
        }
        StatFs stat;
        try{
            stat = new StatFs(SdcardPath);
        }catch(Exception e){
            return 0;
        }
        // Both factors are cast to long before multiplying: 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000 bytes, beyond int range, and becomes 4,000,000 KB after the division.
        long bytesAvailable = (long)stat.getFreeBlocks()*(long)stat.getBlockSize(); 
        Log.i("", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"+bytesAvailable/1024);
        return bytesAvailable/1024;
    }
    
    public static void insertextrasdcard(){
    }
    
    public static int get_excardState(){
        // Location 0 resets the state to EXCARD; any other location returns whatever was stored
        // last.
        if(getNDKPathinfo().getSdcardLocation() == 0){
            EXCARDSTATE = EXCARD;
        }
        return EXCARDSTATE;
    }
    
    public static int getSdcardLocation(){
        return getNDKPathinfo().getSdcardLocation();
    }
    
    public static void setSdcardLocation(int what){
        getNDKPathinfo().setSdcardLocation(what);
    }
    
    public static String getExcardExist(){
        String path = getNDKPathinfo().getExsdcard();
        if(path == null){
            path = "";
        }
        return path;
    }
    
    
    /**
     * Milliseconds since boot, including deep sleep, as a decimal string; it is not wall-clock
     * time.
     */
    public static String getLocalTime(){
        return ""+SystemClock.elapsedRealtime();
    }
    
    public static String ChangeCachePath(){
        return getNDKPathinfo().ChangeCachePath(pref,BSC_Activity);
    }
    
    public static String getMicroSDCardDirectory(Context context){
        if(getNDKPathinfo() == null){
            Log.e("","******** pathinfo is null ********");
        }
        // A missing path info is only logged; the static card lookup runs either way.
        return NDKPathinfo.getMicroSDCardDirectory(context);
    }
    
    public static void disablecamera(){
        getNDKCamera().getCameraHandler().sendEmptyMessage(1);
    }
    
    /**
     * Calls closer than 100 ms (1000/10) to the last accepted one are dropped: with calls at 0 ms
     * and 60 ms the second is ignored. Accepted calls invoke, by reflection, a public no-argument
     * method named exactly path on the object registered under path; any failure is swallowed.
     */
    public static void customButtonCB(final String path){
        long MinusTime = SystemClock.elapsedRealtime() - ChangeTime;
        if(MinusTime>=1000/10){
            ChangeTime = SystemClock.elapsedRealtime();
            if(hssoundmanager.customButtonList.containsKey(path)){
                try{
                    Class<?> cls = hssoundmanager.customButtonList.get(path).getClass();
                    Method method = cls.getMethod(path);
                    method.invoke(hssoundmanager.customButtonList.get(path));
                }catch(Exception e){
                }
            }            
        }
    }
    
    public static void toggleprogress(final int what){
        BSC_Activity.toggleprogressImpl(what);
    }
    
    /**
     * Empty here; a subclass can override it, and the same holds for the other ...Impl hooks.
     */
    public void toggleprogressImpl(final int what){}
    
    public static void onvibrator(int vibtime){
        Vibrator vib = (Vibrator)BSC_Activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The duration is in milliseconds.
        vib.vibrate(vibtime);
    }
    
    public static void ShowDialogFromJava(String msg,int Btn_type,String action,NDKActivityHandler.DialogCallback caller){
        Bundle bd = new Bundle();
        bd.putInt("TAG", -1);
        bd.putInt("BTN_TYPE",Btn_type);
        bd.putString("ACTION", action);
        // getLocalizedString returns text with no matching resource unchanged, which is why
        // callers can pass already formatted text.
        bd.putString("MSG", getLocalizedString(msg));
        Message m = new Message();
        m.setData(bd);
        // The callback is stored before sending so the dialog handler finds it when the message is
        // processed.
        NDKActivityHandler.dialogCaller = caller;
        NDKActivityHandler.dlg_Handler.sendMessage(m);
    }
    
    
    public static void showMessageBox(String message){
        ShowDialog(message,0,0);
    }
    
	public static void ShowDialog(String msg, int Btn_type, int tag) {
		Bundle bd = new Bundle();
		bd.putInt("TAG", tag);
		bd.putInt("BTN_TYPE", Btn_type);
		// Any message containing "setlang", such as "setlang-us", stores the part after the first
		// "-" as NATIONCODE and shows the "setlang" text formatted with the region name, here
		// "USA". Codes other than kr, us and uk are still saved but give an empty region name; a
		// message with no "-" throws.
		if (msg.contains("setlang")) {
			String reg = "";
			String[] parts = msg.split("-");
			if (parts[1].equals("kr")) {
				reg = "Korea";
			} else if (parts[1].equals("us")) {
				reg = "USA";
			} else if (parts[1].equals("uk")) {
				reg = "United Kingdom";
			}
			NationName = parts[1];
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("NATIONCODE", NationName);
			// commit writes synchronously, so the code is on disk before the dialog is queued.
			editor.commit();
			bd.putString("MSG", String.format(getLocalizedString("setlang"),reg));
		} else {
			bd.putString("MSG", getLocalizedString(msg));
		}
		Message m = new Message();
		m.setData(bd);
		NDKActivityHandler.dlg_Handler.sendMessage(m);
	}
    
    public static String get_Uuid(){
        return BSC_Activity.get_UuidImpl();
    }
    
    public String get_UuidImpl(){
        return "";
    }
    
    /**
     * Only packs the fields into a Message; mail_handler does the actual sending.
     */
    public static void Send_Mail(String filePath, String uuid , String email , String subject){
        Bundle bd = new Bundle();
        bd.putString("FILEPATH", filePath);
        bd.putString("UUID", uuid);
        bd.putString("EMAIL", email);
        bd.putString("SUBJECT", subject);

        Message msg = new Message();
        msg.setData(bd);
        
        NDKActivityHandler.mail_handler.sendMessage(msg);
        
    }
    
    public static void createMenubar(final String path,final String align){
    	// Nothing happens when the interface frame does not exist yet; otherwise the work is
    	// posted to the UI thread.
    	if(InterfaceFrame.getinstance() != null){
	    	BSC_Activity.runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			InterfaceFrame.getinstance().CreateMenuDefault(align,path);
	    		}
	    	});
    	}
    }
    
    public static void createMenuicon(final String align,final float x,final float y,final float width,final float height){
        if(InterfaceFrame.getinstance() != null){
            BSC_Activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Design-space coordinates and sizes are converted to screen pixels by the
                    // resolution helper and rounded to whole pixels.
                    InterfaceFrame.getinstance().CreateIcon(align,Math.round(GetSizeResolution.getinstance().GetOperaterWidth(x)), Math.round(GetSizeResolution.getinstance().GetOperaterHeight(y))
                    		, Math.round(GetSizeResolution.getinstance().GetOperaterWidth(width)), Math.round(GetSizeResolution.getinstance().GetOperaterHeight(height)));
                }
            });
        }
    }
    
    public static void loadSplashImage(){
        // The status is set before the load message so code reading it already sees the new value.
        NDKVarDefine.CUR_DISPLAY_STATUS = 1003;
        NDKActivityHandler.BMA5Load_Handler.sendEmptyMessage(2);
    }
    public static void removeSplashImage(){
        NDKActivityHandler.BMA5Load_Handler.sendEmptyMessage(3);
    }
    public void onpageEnd(){
        is_first_access = true;
        // Sends camera message 1, the same one disablecamera sends.
        getNDKCamera().getCameraHandler().sendEmptyMessage(1);
    }
    
    
    
    /**
     * Pause and resume wait on a background thread until the splash view is a child of MainFrame,
     * or 3 seconds pass, then set the GL view's frame on the UI thread and resize the renderer on
     * the GL thread.
     */
    public static  void resizeViewer(final int type){
        if(type != APP_PAUSE_STATE && type!=APP_RESUME_STATE){
            NDKActivityHandler.BMA5Load_Handler.sendEmptyMessage(type);
        }else{
            Thread thread = new Thread(){
                public void run(){
                    long Time = SystemClock.elapsedRealtime();
                    boolean isAdded = false;
                    // wait until the splash view is attached, at most 3 seconds
                    while (!isAdded) {
                        for(int i=0;i<MainFrame.getChildCount();i++){
                            // Compared by identity; if there is no splash instance no child
                            // matches and the loop runs the full 3 seconds.
                            if(MainFrame.getChildAt(i) == Splash.getinstance()){
                                isAdded = true;
                            }
                        }
                        if(SystemClock.elapsedRealtime() - Time>3000){
                            isAdded = true;
                        }
                        if(isAdded){
                    BSC_Activity.runOnUiThread(new Runnable() {
                        
                        public void run() {
                            Cocos2dxGLSurfaceView mGLView = getNDKGlview().getGLview();
                            int frameWidth = 0,frameHeight=0;
                            int viewerWidth = 0,viewerHeight=0;
                            switch (type) {
                            // Paused: the recorder is dropped, the interface hidden and reset, and
                            // the GL view fills the screen with a 1280 by 752 logical size.
                            case APP_PAUSE_STATE:
                                getSoundManager().audiorecordManager = null;
                                InterfaceFrame.getinstance().setVisibility(View.GONE);
                                InterfaceFrame.getinstance().resetinit();
                                frameWidth = (int)GetSizeResolution.getinstance().screenWidth;
                                frameHeight= (int)GetSizeResolution.getinstance().screenHeight;
                                viewerWidth = 1280;
                                viewerHeight = 752;
                                break;
                            // Resumed: a new recorder is made, the viewed-page list is created or
                            // emptied, the interface shown, and the GL view sized to the viewer
                            // area with a 1024 by 768 logical size.
                            case APP_RESUME_STATE:
                                getSoundManager().audiorecordManager = new AudioRecord(getSoundManager());
                                NDKVarDefine.CUR_DISPLAY_STATUS = 1001;
                                if(FileWriteRead.ViewPageList == null)
                                {
                                    FileWriteRead.ViewPageList = new ArrayList<>();
                                }else{
                                    FileWriteRead.ViewPageList.clear();
                                }
                                InterfaceFrame.getinstance().setVisibility(View.VISIBLE);
                                frameWidth = Math.round(GetSizeResolution.getinstance().GetViewerWidth());
                                frameHeight = Math.round(GetSizeResolution.getinstance().GetViewerHeight());
                                viewerWidth = 1024;
                                viewerHeight = 768;
                                break;
                            }
                            // The switch reassigns the sizes, so they are not effectively final;
                            // these copies let the GL runnable capture them.
                            final int _frameWidth = frameWidth;
                            final int _frameHeight = frameHeight;
                            final int _viewerWidth = viewerWidth;
                            final int _viewerHeight = viewerHeight;
                            FrameLayout.LayoutParams mGLViewframeparam = new FrameLayout.LayoutParams(_frameWidth, _frameHeight);
                            mGLViewframeparam.gravity = Gravity.CENTER;
                            mGLView.setLayoutParams(mGLViewframeparam);
                            // Runs after the layout change is applied on the UI thread, so the
                            // renderer is resized to match the view's new frame.
                            BSC_Activity.runOnGLThread(new Runnable() {
                                
                                @Override
                                public void run() {
                                    Cocos2dxRenderer.resizeInit(_frameWidth,_frameHeight,_viewerWidth,_viewerHeight);
                                }
                            });
                        }
                    });
                            }
                        }
                }
            };
            thread.start();
        }
    }
    
    public static void CallFinish() {
        // Nothing happens before the first onCreate; otherwise the status is set and onBackPressed
        // runs on the main thread.
        if (finishhandler != null) {
        	NDKVarDefine.CUR_DISPLAY_STATUS = 1009;
        	finishhandler.sendEmptyMessage(0);
        }
    }

    /**
     * The four wake-lock helpers only forward a message code and do nothing when the manager has
     * not been created.
     */
    public static void locksleepfordownload() {
        if(WakeLockManager.getinsnace()!= null){
            WakeLockManager.getinsnace().sendMessage(WakeLockManager.KEEP_SCREEN_ON_FOR_DOWNLOAD);
        }   
    }
    public static void unlocksleepfordownload() {
        if(WakeLockManager.getinsnace()!= null){
            WakeLockManager.getinsnace().sendMessage(WakeLockManager.KEEP_SCREEN_OFF_FOR_DOWNLOAD);    
        }
        
    }
    
    public static void locksleep() {
      if(WakeLockManager.getinsnace()!= null){
          WakeLockManager.getinsnace().sendMessage(WakeLockManager.KEEP_SCREEN_ON);    
      }
    }

    public static void unlocksleep() {
        if(WakeLockManager.getinsnace()!= null){
            WakeLockManager.getinsnace().sendMessage(WakeLockManager.KEEP_SCREEN_OFF);
        }
    }
            
    public static void makePiece(String source , String bgimg , String bumpimg){
        BezierPath_2.BezierPath(source, bgimg, bumpimg);
    }
    
	public static String getNationalCode() {
		return BSC_Activity.getNationalCodeImpl();
	}

	public String getNationalCodeImpl() {
		return "";
	}

	/**
	 * True when the active network is connected or connecting; false when there is no connectivity
	 * service or no active network.
	 */
	public static boolean get_networkstate() {
		boolean isnetworkactive = false;
		ConnectivityManager connect = (ConnectivityManager) BSC_Activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connect != null) {
			NetworkInfo info = connect.getActiveNetworkInfo();
			if (info != null) {
				isnetworkactive = info.isConnectedOrConnecting();
			}
		}
		return isnetworkactive;
	}
    
	
	public static String get_networktype() {
		ConnectivityManager connect = (ConnectivityManager) BSC_Activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		String type = "unknown";
		if (connect != null) {
			NetworkInfo info = connect.getActiveNetworkInfo();
			if (info != null) {
				// Mobile networks report their subtype, such as "LTE"; others report the type,
				// such as "WIFI"; "unknown" means no active network.
				if (info.getTypeName().toUpperCase().equals("MOBILE")) {
					type = info.getSubtypeName().toUpperCase();
				} else {
					type = info.getTypeName().toUpperCase();
				}
			}
		}
		return type;
	}
    public static String getmanufacture(){
        return manufacture;
    }

    /**
     * Drops the dots and parses the digits: "1.2.3" gives 123. Versions with different part counts
     * do not compare by value: "2.0" gives 20 while "1.9.9" gives 199. Non-digit characters throw
     * NumberFormatException.
     */
    public static int getversion(){
        String ver = "";
        for(int i=0;i<version.length();i++){
            if(version.charAt(i) != '.'){
                ver += version.charAt(i);
            }
        }
        return Integer.parseInt(ver);
    }
    
    public static int getversioncode(){
        return versioncode;
    }
    
    public static int getmarketcode(){
        return BSC_Activity.getmarketcodeImpl();
    }
    public int getmarketcodeImpl(){
        return 0;
    }
    
    public static String getNation(){
        // Locale string such as "en_US".
        return BSC_Activity.getResources().getConfiguration().locale.toString();
    }
    
    public static String getpackagename(){
        return BSC_Activity.getApplicationInfo().packageName;
    }
    
    
    /**
     * Only for card location 1 with a known external path: makes the folder, adds an empty
     * ".nomedia" file so media scanners skip it, and broadcasts a mount intent for the micro SD
     * root to prompt a rescan; errors are ignored.
     */
    public void CreateNoMedia(Context context){
        int location = NDKActivity.getNDKPathinfo().getSdcardLocation();
        if(location == 1){
            String Path = NDKActivity.getNDKPathinfo().getExsdcard();
            if(Path != null){
                File f = new File(Path);
                if(!f.exists()){
                    f.mkdirs();
                }
                
                Path+="/.nomedia";
                File f1 = new File(Path);
                if(!f1.exists()){       
                    try {
                        f1.createNewFile();
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,  Uri.parse("file://" + NDKPathinfo.getMicroSDCardDirectory(context))));
                    } catch (Exception e) {
                    }   
                }
            }        
        }
    }
	
	/**
	 * Both the configured flag and the upper-cased manufacturer match are needed.
	 */
	public static boolean getSupportSpen() {
		return FileWriteRead.Use_Spen_On_SamsungDisplay
				&& manufacture.equals("SAMSUNG");
	}

    /**
     * Looks up a string resource whose name is key and returns the key itself when there is no
     * activity, no such resource, or the lookup fails; for example "Photo_saved" shows its
     * resource text if one exists.
     */
    public static String getLocalizedString(String key){
        String retstr = key;
        if(BSC_Activity != null){
            try {
                int resId = BSC_Activity.getResources().getIdentifier(key, "string", BSC_Activity.getPackageName());
                if(resId!=0)
                    retstr = BSC_Activity.getResources().getString(resId);
            } catch (Exception e) {}
        }
        return retstr;
    }
    
    public static void setActivityResult(String msg){
        int resId = BSC_Activity.getResources().getIdentifier(msg, "string", BSC_Activity.getPackageName());
        // Keys without a resource are shown as text with underscores turned into spaces:
        // "save_failed" becomes "save failed".
        if(resId<=0){
            ShowDialog(msg.replace("_", " "), 4,-1);    
        }else{
            ShowDialog(msg, 4,-1);
        }
    }
    
	public static void openWeburlLink(final String url) {
		BSC_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Uri uri = Uri.parse(url);
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					uri = Uri.parse("http://" + url);
				}
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				// NEW_TASK is needed because the activity is started from the application context,
				// not the activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				BSC_Activity.getApplicationContext().startActivity(i);
			}
		});
	}
	
    public void AudioFocusLost(){
        if(getSoundManager() != null){
            if(getSoundManager().audiorecordManager != null){
                // A non-empty path means a recording is active, so native code is told the
                // recorder's key has finished before playback pauses.
                boolean isStarted = getSoundManager().audiorecordManager.Current_Path.length()>0;
                if(isStarted){
                    NativeMethod.audioPlayerDidFinishPlaying(AudioRecord.RECORDER_KEY);
                }
            }
            isAudioFocus = false;
            getSoundManager().pause();        
            // The GL view is only paused at display status 1001, the same value AudioFocusGain
            // checks before resuming it.
            if(NDKVarDefine.CUR_DISPLAY_STATUS == 1001){
            	getNDKGlview().getGLview().onPause();
            }
        }
    }
    
    public void AudioFocusGain(){
        // Focus gain does nothing while the app is paused, so playback does not restart behind a
        // paused activity; onResume clears isPause before it calls this.
        if(!isPause){
            if(getSoundManager() != null){
                isAudioFocus = true;
                
                getSoundManager().resume();
                if(NDKVarDefine.CUR_DISPLAY_STATUS == 1001){
                	getNDKGlview().getGLview().onResume();
                }
            }
        }
    }
    
    
    
    
    public static NDKGlview getNDKGlview() {
        return mNDKGlview;
    }

    /**
     * Its key and iv are set asynchronously on the GL thread in onCreate.
     */
    public AES getBluepinKey(){
        return m_Aes;
    }
    public static NDKCamera getNDKCamera(){
        return mNDKCamera;
    }
    
    public static void setCameraOrientation(){
        if(BSC_Activity != null){
            // Does nothing unless a preview and an open camera both exist; the orientation is then
            // applied on the UI thread.
            if(getNDKCamera().getPreView() != null && getNDKCamera().getPreView().mCamera != null){
                try{
                    BSC_Activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                        	getNDKCamera().getPreView().mCamera.setDisplayOrientation(NDKCamera.setCameraOrientation());
                        }
                    });
                }catch(Exception e){
                }  
            }
        }
    }
    
    /**
     * Camera handler messages: 0 recaptures, 1 is sent by disablecamera and onpageEnd, 2 by
     * changecamera, 3 by startpreview.
     */
    public static void recapture(){
        getNDKCamera().getCameraHandler().sendEmptyMessage(0);  
    }   
    public static void getpicture(String objpath,int objx,int objy){
        
        Bundle bd = new Bundle();
        bd.putString("CAMERA_OBJPATH", objpath);
        bd.putInt("CAMERA_OBJX", objx);
        bd.putInt("CAMERA_OBJY", objy);
        bd.putInt("CAMERA_HANDLERMODE", 0);
        Message msg = new Message();
        msg.setData(bd);
        // Mode 0 takes a picture and shows the "Capturing" dialog first; margepicture sends mode 1
        // with no dialog.
        ShowDialog("Capturing", 4,-1);
        getNDKCamera().getPictureHandler().sendMessage(msg);
    }
    
    public static void margepicture(String objpath,int objx,int objy){
        
        Bundle bd = new Bundle();
        bd.putString("CAMERA_OBJPATH", objpath);
        bd.putInt("CAMERA_OBJX", objx);
        bd.putInt("CAMERA_OBJY", objy);
        bd.putInt("CAMERA_HANDLERMODE", 1);
        Message msg = new Message();
        msg.setData(bd);
        getNDKCamera().getPictureHandler().sendMessage(msg);
    }
    
    public static void changecamera(){
        
        getNDKCamera().getCameraHandler().sendEmptyMessage(2);
    }
    
    public static void startpreview(){
        
        getNDKCamera().getCameraHandler().sendEmptyMessage(3);
    }
    public static HSSoundManager getSoundManager() {
        return hssoundmanager;
    }
    
    /**
     * An instance method, but it replaces the static manager used by every static sound helper.
     */
    public void setSoundManager(HSSoundManager hs) {
        hssoundmanager = hs;
    }

    /**
     * These background-music helpers post to the UI thread and swallow every exception, including
     * a missing sound manager.
     */
    public static void playBackgroundMusic(final String path){
        BSC_Activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                try{
                getSoundManager().playBackgroundMusic(path);    
                }catch(Exception e){}
            }
        });
        
    }
    
    public static void stopBackgroundMusic(){
        BSC_Activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                try{
                getSoundManager().stopBackgroundMusic();
                }catch(Exception e){}
            }
        });
    }
    
    public static void playBackgroundMusicForPath(final String path){
        BSC_Activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                try{
                getSoundManager().playBackgroundMusicForPath(path);
                }catch(Exception e){}
            }
        });
    }
    
    public static void stopBackgroundMusicForPath(){
        BSC_Activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                try{
                    getSoundManager().stopBackgroundMusicForPath();    
                }catch(Exception e){}
            }
        });
    }
    
    public static void resumeBackgroundMusicForPath(){
        BSC_Activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                try{
                    getSoundManager().resumeBackgroundMusicForPath();
                }catch(Exception e){}
            }
        });
    }
    
    public static void pauseBackgroundMusicForPath(){
        BSC_Activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                try{
                    getSoundManager().pauseBackgroundMusicForPath();
                }catch(Exception e){}
            }
        });
    }
    
    public static void setVolumeBackgroundMusic(final float volume,final String path){
        BSC_Activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                try{
                    getSoundManager().setVolume(volume,path);        
                }catch(Exception e){
                    // A failure only writes an empty debug log line.
                    FileWriteRead.Log("d", "cocos2d", "");
                }
            }
        });
    }
    
    /**
     * Unlike the helpers above, playBGM and stopAllBGM run on the caller's thread.
     */
    public static void playBGM(String path,boolean isLoop,int key)
    {
        try{
            getSoundManager().playBGM(path,isLoop,key);        
        }catch(Exception e){
        }
    }
    
    public static void stopAllBGM()
    {
        try{
            getSoundManager().stopAllBGM();        
        }catch(Exception e){
        }
    }
    
    public static void PauseRecordSound(String path){
        if(hssoundmanager != null){
            // Stops the sound playing for this path; nothing happens without a sound manager.
            hssoundmanager.stopSound_for_path(path);
        }
    }
    public static void RecordSound(String path){
        // A recorder exists only after a resume in resizeViewer and is cleared on pause; without
        // one the request is dropped.
        if(getSoundManager().audiorecordManager != null){
            getSoundManager().audiorecordManager.SendRcMessage(AudioRecord.Start_Record,path);
        }
    }
    public static void PlayRecordSound(String path){
        // Plays under RECORDER_KEY with volume on; that key is what AudioFocusLost reports to
        // native code.
        playSound(path,AudioRecord.RECORDER_KEY,false);
    }
    public static void StopRecord(String path){
        if(getSoundManager().audiorecordManager != null){
            getSoundManager().audiorecordManager.SendRcMessage(AudioRecord.Stop_Record,path);    
        }
    }
    public static void playSound(String path,int key,boolean volume_off){
        try{
            getSoundManager().playSound(path,key,volume_off);    
        }catch(Exception e){
        }
    }
    
    /**
     * 0 when the lookup fails; loadEffect returns -1 and containEffect false on failure in the
     * same way.
     */
    public static int getPlayTimeForSound(String path){
        int time = 0;
        try{
            time = getSoundManager().getPlayTimeForSound(path);        
        }catch(Exception e){
        }
        return time;
    }
    
    public static void stopAllSound(){
        try{
            getSoundManager().stopAllSound(0);        
        }catch(Exception e){
        }        
    }
    
    public static void stopSoundWithKey(int key){
        try{
            getSoundManager().stopSoundWithKey(key);
            
        }catch(Exception e){      
        }
    }

    public static void playSingleSound(String path){
        try{
            getSoundManager().playSingleSound(path);
            
        }catch(Exception e){
            
        }
    }
    
    public static void stopSingleSound(){
        try{
            getSoundManager().stopSingleSound();
        }catch(Exception e){
        }
    }
    
    public static int loadEffect(String path){
        int i = -1;
        try{
            i = getSoundManager().loadEffect(path);
        }catch(Exception e){
        }
        return i;
    }
    
	public static void playEffect(String path) {
		try {
			getSoundManager().playEffect(path);
		} catch (Exception e) {
		}

	}
	
	public static boolean containEffect(String path){
		boolean contain = false;
		try{
			contain = getSoundManager().containEffect(path);
		}catch(Exception e){
		}
		return contain;
	}
    
    public static void removeAllMedia(){
        // Each sound call is guarded separately so one failure does not skip the camera and music
        // cleanup after it.
        NDKVarDefine.CUR_DISPLAY_STATUS = 1000;
        try{
            getSoundManager().endViewer();                
        }catch (Exception e){
        }
        // onpageEnd resets is_first_access and sends camera message 1.
        BSC_Activity.onpageEnd();
        try{
            getSoundManager().stopBackgroundMusic();
        }catch(Exception e){}
        
    }

    public static void playVideo(String path,float x,float y,float width,float height , int isLoop ,boolean seekMode, int key){
        try{
            getSoundManager().playVideo(path,x,y,width,height,isLoop,seekMode,key);
        }catch(Exception e){
        }
    }
    
    public static void seekVideo(float position){
        try{
            getSoundManager().seekVideo(position);        
        }catch(Exception e){
        }
    }
    public static void playNpauseOfVideo(boolean status){
        try{
            getSoundManager().playNpauseOfVideo(status);                
        }catch(Exception e){
        }
    }
    
    
    /**
     * The video view is told first, then the manager; status 1001 is set either way, which lets
     * focus changes pause and resume the GL view.
     */
    public static void onEnterTransitionDidFinish(){
        try{
            if(getSoundManager().videoview_ != null){
                getSoundManager().videoview_.onEnterTransitionDidFinish();
            }    
        }catch(Exception e){
        }
        try{
            getSoundManager().onEnterTransitionDidFinish();
        }catch(Exception e){
        }
        setdisplayMode(1001);
    }
    
    /**
     * Creates the path info on first use, so callers get an object even before onCreate, though
     * without onCreate's setup.
     */
    public static NDKPathinfo getNDKPathinfo() {
       if(mNDKPathInfo == null){
           mNDKPathInfo = new NDKPathinfo();
       }
       return mNDKPathInfo;
    }
    
    
    public static String getCacheReasource() {
        return getNDKPathinfo().getCachePath();
     }
     
    public static String getOgCacheReasource() {
         return getNDKPathinfo().getOgPath();
     }
    
    /**
     * path is added straight after "/common_info", so it should start with "/": for "/a/b.json"
     * the plaintext goes to ".../common_info/a/b.jsonori" and the encrypted file is
     * ".../common_info/a/b.json". Old copies of both are deleted first.
     */
    public static void makecommonfile(String msg,String path){
        String ori = path + "ori";
        String save = path;
        String oripath = getOgCacheReasource() +"/common_info"+ori;
        String savepath = getOgCacheReasource() +"/common_info"+ save;
        File orifile = new File(oripath);
        if (orifile.exists()) {
            orifile.delete();
        }
        if (new File(savepath).exists()) {
            new File(savepath).delete();
        }
        FileWriteRead.Log("i","!!!!!","!!!!!!!!! MAKECOMMON FILE STR : " +msg);
        // makeFile does not create parent folders; a missing folder makes createNewFile fail, and
        // writeFile then returns false.
        orifile = makeFile(oripath);
        writeFile(orifile,msg.getBytes());
        // When both names contain "/", only the last segment with its leading slash is passed, for
        // example "/b.jsonori" and "/b.json".
        if(ori.contains("/")&&save.contains("/")){
        	AES.encryptFile(orifile,ori.substring(ori.lastIndexOf("/") , ori.length()),save.substring(save.lastIndexOf("/") , save.length()),true);    
        }else{
        	AES.encryptFile(orifile,ori,save,true);
        }
	    System.gc();
    }
    
    /**
     * Same flow as makecommonfile, with the fixed names "appinfo.jsonori" and "appinfo.json" in
     * the common_info folder.
     */
    public static void saveappinfo(String msg){
        String ori = "appinfo.jsonori";
        String save = "appinfo.json";
        
        String oripath = getOgCacheReasource() +"/common_info/"+ori;
        String savepath = getOgCacheReasource() +"/common_info/"+ save;
        FileWriteRead.Log("i","!!!!!!!!!!!!","!!!!!!!!! SAVEAPPINFO : " +msg + " PATH : " +oripath);
        
        File orifile = new File(oripath);
        if (orifile.exists()) {
            orifile.delete();
        }
        if (new File(savepath).exists()) {
            new File(savepath).delete();
        }
        orifile = makeFile(oripath);
        boolean write_result = writeFile(orifile,msg.getBytes());
        FileWriteRead.Log("i","!!!!!!!!!!!!","!!!!!!!!! SAVEAPPINFO WRITE RESULT : " +write_result);
        AES.encryptFile(orifile,ori,save,true);
        System.gc();
    }
    
    /**
     * Creates an empty file when none exists; an IOException is only printed, and the File object
     * is returned either way.
     */
    public static File makeFile(String file_path)
    {
        File file = new File(file_path);
        if(file!= null)
        {
            try
            {
                if(!file.exists())
                    file.createNewFile();
            } catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        return file;
    }
    
    /**
     * Returns false only when the file is null or missing or the content is null; once those
     * checks pass, the finally block sets true, so the result means a write was attempted, not
     * that it succeeded.
     */
    public static boolean writeFile(File file, byte[] file_content)
    {
        boolean result = false;

        if(file!= null && file.exists() && (file_content != null))
        {
            FileOutputStream fos;
            try
            {
                fos = new FileOutputStream(file);
                try
                {
                    fos.write(file_content);
                    fos.flush();
                } catch(IOException e)
                {
                    e.printStackTrace();
                }
                fos.close();
            } catch(IOException e)
            {
                e.printStackTrace();
            } finally
            {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Chooses the volume by whether the content path contains the external card path, then refuses
     * with a dialog and false when free space is known and below 31,457,280 bytes (30 × 1024 ×
     * 1024). A null path or any exception returns true.
     */
    public static boolean checkcontentsmemory(String contents_path){
        boolean result = true;
        try{
            if(contents_path != null){
                String SdcardPath = "";
                boolean isExtra = false;
                String exPath = getExcardExist();
                if(exPath!=null && exPath.length()>0){
                    if(contents_path.contains(exPath)){
                        isExtra = true;
                    }else{
                        isExtra = false;
                    }
                }else{
                    isExtra = false;
                }
                if(isExtra){
                    SdcardPath = NDKPathinfo.getMicroSDCardDirectory(BSC_Activity);
                }else{
                    SdcardPath = Environment.getExternalStorageDirectory().getPath();
                }
                if(SdcardPath != null && SdcardPath.length()>0){
                    // Stays 0 if StatFs fails, and the check below treats 0 as enough space.
                    long remainsize = 0;
                    try{
                        StatFs stat = new StatFs(SdcardPath);
                        remainsize = (long)stat.getFreeBlocks()*(long)stat.getBlockSize();
                    }catch(Exception e){}            
                    
                    // at least 30 MB must be free
                    if(remainsize != 0 && 31457280L>remainsize){
                        ShowDialog("cantplaycontentsbymemory",2,-1);
                        return false;
                    }
                }
            }
        }catch(Exception e){
        }
        return result;
    }
    
    
    /**
     * Implemented in onCreate; the permission dialogs call it to open settings or to finish the
     * activity.
     */
    public interface permissioncheckListener{
		public void callsetting();
		public void exitbma();
	}
}
