/*
 * cameraHandler message 3 creates a PreView and adds it to MainFrame; it holds a SurfaceView for
 * the preview and an ImageView for the latest shot, and opens the camera with the current
 * cameraId. Message 1 tears it down, and message 2 steps cameraId through the device's cameras and
 * reopens it. pictureHandler either takes a new picture or reuses the stored one. show() then lays
 * the object image over a copy and puts it over the preview, and photosave writes a merged,
 * optionally cropped copy. Both handlers run on the main looper.
 */
package Bluepin.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The viewer's camera: a preview in MainFrame, pictures with an object image put on them, and
 * saving them under DCIM.
 */
public class NDKCamera
{
	/**
	 * Static, so the chosen camera carries over to a new PreView and is read by
	 * setCameraOrientation.
	 */
	private static int cameraId = 0;
	private final NDKActivity activity;
	private PreView preView = null;

	/** The camera preview, and the last picture over it once one is taken. */
	public class PreView extends FrameLayout implements SurfaceHolder.Callback
	{
		/** Joins path, title, position and rect in photosavebyrect's argument. */
		public final String SPLIT_KEY = "::";
		public Camera mCamera = null;
		public Bitmap picture = null;
		/**
		 * The merged copy on screen. picture itself stays unmerged, so each show or save starts
		 * from the clean shot.
		 */
		public Bitmap shown = null;
		final SurfaceView surface;
		final ImageView shot;

		PreView(Context context)
		{
			super(context);
			surface = new SurfaceView(context);
			surface.getHolder().addCallback(this);
			addView(surface);
			shot = new ImageView(context);
			shot.setVisibility(GONE);
			addView(shot);
		}

		void open()
		{
			mCamera = Camera.open(cameraId);
			mCamera.setDisplayOrientation(setCameraOrientation());
			// After a camera switch the surface already exists and surfaceCreated will not be
			// called again, so the preview is started here. Otherwise the callback starts it
			// later.
			if(surface.getHolder().getSurface() != null && surface.getHolder().getSurface().isValid())
			{
				surfaceCreated(surface.getHolder());
			}
		}

		void release()
		{
			if(mCamera != null)
			{
				// The preview must stop before release, and mCamera is nulled so the handlers see
				// no open camera.
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			try
			{
				if(mCamera != null)
				{
					mCamera.setPreviewDisplay(holder);
					mCamera.startPreview();
				}
			}catch(Exception e)
			{
				FileWriteRead.Log("e", "NDKCamera", "preview : " + e);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
		}

		/** The last picture with the object image at pos (x/y), when pos holds one. */
		Bitmap merge(String objPath, ArrayList<Integer> pos)
		{
			// Copying leaves picture untouched. A pos with fewer than 2 values gives the plain
			// picture.
			Bitmap merged = picture.copy(Bitmap.Config.ARGB_8888, true);
			Bitmap obj = pos.size() >= 2 ? BitmapFactory.decodeFile(objPath) : null;
			if(obj != null)
			{
				new Canvas(merged).drawBitmap(obj, pos.get(0), pos.get(1), null);
				obj.recycle();
			}
			return merged;
		}

		void show(String objPath, int x, int y)
		{
			ArrayList<Integer> pos = new ArrayList<Integer>();
			pos.add(x);
			pos.add(y);
			shown = merge(objPath, pos);
			shot.setImageBitmap(shown);
			shot.setVisibility(VISIBLE);
			if(NDKActivityHandler.toast != null)
			{
				NDKActivityHandler.toast.cancel();
			}
		}

		/** Saves the picture, object at objPos and cut to drawRect, as DCIM/photosavefolderpath/title.png. */
		public void photosave(String objPath, String title, ArrayList<Integer> objPos, ArrayList<Integer> drawRect)
		{
			try
			{
				Bitmap photo = merge(objPath, objPos);
				// The crop is x, y, width and height in the merged picture's pixels; a shorter
				// list saves the whole picture.
				if(drawRect.size() >= 4)
				{
					photo = Bitmap.createBitmap(photo, drawRect.get(0), drawRect.get(1), drawRect.get(2), drawRect.get(3));
				}
				BmaBitmap.SaveBitmapBit_OnFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/"
						+ FileWriteRead.photosavefolderpath + "/" + title + ".png", photo);
				NDKActivity.ShowDialog("Photo_saved", 4, -1);
			}catch(Exception e)
			{
				// Any failure, such as a crop outside the picture or an unwritable folder, shows
				// the failure message instead.
				NDKActivity.ShowDialog("cantsavepictur", 4, -1);
			}
		}
	}

	/** 0 take again, 1 stop and release, 2 switch front and back, 3 start the preview. */
	private final Handler cameraHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 0:
					// takePicture stops the preview, so taking again hides the shot and restarts
					// the preview.
					if(preView != null && preView.mCamera != null)
					{
						preView.shot.setVisibility(View.GONE);
						preView.mCamera.startPreview();
					}
					break;
				case 1:
					if(preView != null)
					{
						preView.release();
						NDKActivity.MainFrame.removeView(preView);
						preView = null;
					}
					break;
				case 2:
					if(preView != null && Camera.getNumberOfCameras() > 1)
					{
						preView.release();
						// With 2 cameras the id goes 0, 1, 0.
						cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
						preView.open();
					}
					break;
				case 3:
					// Only one preview exists at a time; a repeated message 3 does nothing.
					if(preView == null)
					{
						preView = new PreView(activity);
						NDKActivity.MainFrame.addView(preView);
						preView.open();
					}
					break;
			}
		}
	};

	/** CAMERA_HANDLERMODE 0 takes a picture, 1 uses the last one; the object image goes at x,y. */
	private final Handler pictureHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			final String objPath = msg.getData().getString("CAMERA_OBJPATH");
			final int x = msg.getData().getInt("CAMERA_OBJX");
			final int y = msg.getData().getInt("CAMERA_OBJY");
			// A message that arrives after the camera was stopped is dropped.
			if(preView == null || preView.mCamera == null)
			{
				return;
			}
			if(msg.getData().getInt("CAMERA_HANDLERMODE") == 0)
			{
				preView.mCamera.takePicture(null, null, new Camera.PictureCallback()
				{
					@Override
					public void onPictureTaken(byte[] data, Camera camera)
					{
						// A camera that gives no picture data leaves a blank picture of the preview's size.
						Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
						// Math.max(1, ...) is there because createBitmap rejects a size of zero,
						// which a view that is not laid out yet reports.
						preView.picture = picture != null ? picture : Bitmap.createBitmap(Math.max(1, preView.getWidth()), Math.max(1, preView.getHeight()), Bitmap.Config.ARGB_8888);
						preView.show(objPath, x, y);
					}
				});
			}else if(preView.picture != null)
			{
				preView.show(objPath, x, y);
			}
		}
	};

	public NDKCamera(NDKActivity activity)
	{
		this.activity = activity;
	}

	public PreView getPreView()
	{
		return preView;
	}

	public Handler getCameraHandler()
	{
		return cameraHandler;
	}

	public Handler getPictureHandler()
	{
		return pictureHandler;
	}

	/** The preview's turn in degrees for the display's rotation and the camera's mounting. */
	public static int setCameraOrientation()
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation = NDKActivity.getSurfaceRotation();
		// For example, a back camera mounted at 90 with the display at ROTATION_90 gives
		// (90-90+360)%360 = 0. A front camera at 270 with degrees 90 gives (360-(360%360))%360 =
		// 0, which also undoes the mirroring.
		int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
		if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}
}
