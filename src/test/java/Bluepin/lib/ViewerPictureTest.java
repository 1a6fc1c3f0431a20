/*
 * Checks, under Robolectric, the viewer's picture calls on NDKActivity. These are cutting a
 * rectangle out of an image and saving it, the camera preview with pictures placed on it and
 * saved, puzzle-piece masks, and the read time a page adds up. Native graphics mode makes bitmaps
 * hold real pixels, so colors and alpha can be checked. Saved photos land in the DCIM folder that
 * FileWriteRead names.
 */
package Bluepin.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerPictureTest extends ViewerHost
{
	/**
	 * Writes a w by h PNG of one solid color and returns its path, giving the viewer a source to
	 * read from disk.
	 */
	private String picture(String name, int w, int h, int color) throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(activity.getFilesDir(), name);
		try(FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	private static String photos()
	{
		return Environment.getExternalStorageDirectory() + "/DCIM/" + FileWriteRead.photosavefolderpath;
	}

	@Test
	public void aCutOfAPictureIsSaved() throws Exception
	{
		String src = picture("src.png", 100, 80, Color.BLUE);
		String dest = new File(activity.getFilesDir(), "cut.png").getPath();
		// The rect string reads x/y/width/height here: 10/20/30/40 yields a 30 by 40 cut. Idling
		// lets queued main-thread work, such as the toast, run.
		NDKActivity.cutimageandsavedfile(src, "10/20/30/40", dest);
		idle();
		Bitmap cut = BitmapFactory.decodeFile(dest);
		assertEquals(30, cut.getWidth());
		assertEquals(40, cut.getHeight());
		assertEquals("The photo is saved.", ShadowToast.getTextOfLatestToast());
		// A missing source file fails and shows the failure toast.
		NDKActivity.cutimageandsavedfile(new File(activity.getFilesDir(), "none.png").getPath(), "0/0/10/10", dest);
		idle();
		assertEquals("The picture cannot be saved.", ShadowToast.getTextOfLatestToast());

		// A file already named for the current second pushes a save with an empty destination to
		// the _0 suffix. The check runs only if the clock has not reached a new second in the
		// meantime.
		String name = new SimpleDateFormat("yyyyMMdd_hhmmss", Locale.getDefault()).format(new Date());
		new File(photos()).mkdirs();
		new File(photos(), name + ".png").createNewFile();
		NDKActivity.cutimageandsavedfile(src, "0/0/10/10", "");
		if(name.equals(new SimpleDateFormat("yyyyMMdd_hhmmss", Locale.getDefault()).format(new Date())))
		{
			assertEquals(10, BitmapFactory.decodeFile(photos() + "/" + name + "_0.png").getWidth());
		}

		// A 30 by 40 rect at 90/70 reaches past the 100 by 80 source, so the save fails.
		NDKActivity.cutimageandsavedfile(src, "90/70/30/40", dest);
		idle();
		assertEquals("The picture cannot be saved.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPictureIsTakenWithTheObjectOnItAndSaved() throws Exception
	{
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera 0 faces back and camera 1 is a second camera, so changecamera later opens id 1.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		String red = picture("red.png", 4, 4, Color.RED);
		String green = picture("green.png", 4, 4, Color.GREEN);

		NDKActivity.startpreview();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		NDKCamera.PreView preview = NDKActivity.getNDKCamera().getPreView();
		assertTrue(NDKActivity.MainFrame.indexOfChild(preview) >= 0);

		// The 4 by 4 red picture placed at 5,6 covers pixel 6,7.
		NDKActivity.getpicture(red, 5, 6);
		idle();
		assertEquals(Color.RED, preview.shown.getPixel(6, 7));
		NDKActivity.margepicture(green, 20, 20);
		idle();
		assertEquals(Color.GREEN, preview.shown.getPixel(21, 21));
		// Merging at 20,20 shows only the new picture; the earlier one is gone, so 6,7 reads as 0.
		assertEquals("the last picture, not the merged one", 0, preview.shown.getPixel(6, 7));

		String key = preview.SPLIT_KEY;
		// The fields are joined by SPLIT_KEY: source, file name, position and rect. The rect's
		// width of 10 sets the saved width.
		NDKActivity.photosavebyrect(red + key + "mine" + key + "5/6" + key + "4/5/10/10");
		idle();
		Bitmap saved = BitmapFactory.decodeFile(photos() + "/mine.png");
		assertEquals(10, saved.getWidth());
		assertEquals(Color.RED, saved.getPixel(2, 2));
		assertEquals("The photo is saved.", ShadowToast.getTextOfLatestToast());
		NDKActivity.photosavebyrect(red + key + "plain" + key);
		// Without a position or rect the file is still written, and it is already on disk when the
		// call returns.
		assertTrue("no position, no rect", new File(photos(), "plain.png").exists());

		NDKActivity.changecamera();
		idle();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		NDKActivity.disablecamera();
		idle();
		assertNull(NDKActivity.getNDKCamera().getPreView());
		assertEquals(-1, NDKActivity.MainFrame.indexOfChild(preview));
	}

	@Test
	public void aPuzzlePieceHasTabsOutAndBlanksIn() throws Exception
	{
		String src = picture("photo.png", 100, 100, Color.RED);
		String piece = new File(activity.getFilesDir(), "piece.png").getPath();
		String bump = new File(activity.getFilesDir(), "bump.png").getPath();
		NDKActivity.makePiece(src, piece, bump);
		Bitmap bg = BitmapFactory.decodeFile(piece);
		// On a 100 by 100 source the piece keeps the color inside, is clear at the corner, has a
		// tab out at the top and a blank cut in at the bottom. The bump image has alpha at 20,40
		// but none at the center.
		assertEquals(Color.RED, bg.getPixel(50, 50));
		assertEquals("outside the body", 0, Color.alpha(bg.getPixel(3, 3)));
		assertEquals("the top tab", Color.RED, bg.getPixel(50, 8));
		assertEquals("the bottom blank", 0, Color.alpha(bg.getPixel(50, 72)));
		Bitmap edge = BitmapFactory.decodeFile(bump);
		assertTrue(Color.alpha(edge.getPixel(20, 40)) > 0);
		assertEquals(0, Color.alpha(edge.getPixel(50, 50)));
	}

	@Test
	public void aPageCountsTheTimeItWasRead()
	{
		NDKActivity.loadSplashImage();
		idle();
		NDKActivity.startPage(3, 10);
		assertNull("the page's start takes the splash away", Splash.getinstance());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		NDKActivity.nextPage();
		assertFalse(FileWriteRead.isexit);
		NDKActivity.startPage(3, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		NDKActivity.nextPage();
		// Page 3 was shown twice, for 1500 ms and then 500 ms, and its read time is their 2000 ms
		// sum.
		assertEquals(2000L, (long) ReadPageInfo.getInstanse().readTime.get(3));
	}
}
