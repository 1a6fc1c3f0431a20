/*
 * Drives video playback in the container. It covers downloading content files from the server
 * folder, playing a movie to its end, and the on-screen controls (play/pause, seek limits, screen
 * lock, auto-hide, previous/next, back). It also covers the custom seek bar's drawing and touch
 * mapping, and how pause and audio focus release or pause the player. play() copies files into the
 * contents folder, taps the scene's Play button and calls surfaceCreated directly, so the
 * VideoView_K player exists and plays before each check.
 */
package taltemex.cont.babyfirst_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import IU.Layer.Scene;
import IU.Util.Setting;

import LORLEVIO.GraphicUtil.CustomSeekbar;
import LORLEVIO.GraphicUtil.VideoView_K;
import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.SoundManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MovieTest extends HostTest
{
	/**
	 * Launches the app and opens the Songs scene.
	 */
	private Scene songs()
	{
		launch();
		button(BmaManager.getInstance().currentPage, "Songs").performClick();
		return (Scene) BmaManager.getInstance().currentPage;
	}

	/** Puts the movie files in the contents folder, taps the content and lets the surface come. */
	private VideoView_K play(String title, String... files) throws Exception
	{
		// Files.copy without a replace option fails if the target exists, so each file can be
		// copied only once per test.
		for(String file : files)
		{
			Files.copy(new File(server, file).toPath(), new File(Setting.getContentsPath(), file).toPath());
		}
		Scene scene = (Scene) BmaManager.getInstance().currentPage;
		// The scene recomputes its buttons so that the copied files turn Download into Play.
		scene.UpdataBundlerButton();
		button(scene, title + "\nPlay").performClick();
		idle(10);
		// The surface callback is invoked directly so that the player gets created and starts.
		activity.video.surfaceCreated(activity.video.getHolder());
		idle(10);
		assertTrue(activity.video.mPlayer.isPlaying());
		return activity.video;
	}

	private static void tap(View view)
	{
		// A down and an up at (1, 1) with the same timestamp are dispatched as raw touches, so the
		// view's touch handling runs rather than a click listener.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void downloadFetchesTheFilesOrSaysItCannot() throws Exception
	{
		Scene scene = songs();
		// waitFor ends once the listener has stopped downloading and the button reads Play. The
		// copied bytes then match the server file, and no loading dialog remains.
		button(scene, "Hello Song\nDownload").performClick();
		waitFor(() -> !BmaManager.getInstance().nDownloadlistener.Is_Downloading() && button(BmaManager.getInstance().currentPage, "Hello Song\nPlay") != null);
		assertEquals("movie song_01.mp4", new String(Files.readAllBytes(new File(Setting.getContentsPath(), "song_01.mp4").toPath())));
		assertFalse(Setting.getInstance().is_installing);
		assertNull(activity.LoadingDialog);

		// Removing song_03.mp4 from the server makes the two-file Color Songs download fail. This
		// gives the failure toast, no partial file, and a button that still reads Download.
		new File(server, "song_03.mp4").delete();
		button(scene, "Color Songs\nDownload").performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Setting.getContentsPath(), "song_03.mp4").exists());
		assertNotNull(button(scene, "Color Songs\nDownload"));
	}

	@Test
	public void aMoviePlaysToItsEndAndTheSceneComesBack() throws Exception
	{
		songs();
		// While the movie plays, the video is visible, its controls sit in the frame and the
		// background music stops. The 3000 ms clip ends on its own, the controls leave, the show
		// count reaches 1 and the music resumes.
		VideoView_K video = play("Hello Song", "song_01.mp4");
		assertEquals(View.VISIBLE, video.getVisibility());
		assertTrue(BmaManager.frame.indexOfChild(activity.video_control) > 0);
		assertFalse(SoundManager.getinstance().isPlaying());
		waitFor(() -> !activity.is_MoviewMode() && BmaManager.frame.indexOfChild(activity.video_control) < 0);
		assertEquals(1, BmaManager.CONTANTS_SHOW_COUNT);
		assertTrue(BmaManager.getInstance().currentPage instanceof Scene);
		assertTrue(SoundManager.getinstance().isPlaying());
	}

	@Test
	public void theControlsFollowTheirRules() throws Exception
	{
		songs();
		VideoView_K video = play("Color Songs", "song_02.mp4", "song_03.mp4");
		// first is kept to compare after next. Below, control child 1 is play/pause, 2 is next, 3
		// is previous, and the last child is the lock.
		MediaPlayer first = video.mPlayer;

		// play/pause toggles the player
		tap(activity.video_control.getChildAt(1));
		assertFalse(video.mPlayer.isPlaying());
		assertTrue(activity.video_control.is_pause);
		tap(activity.video_control.getChildAt(1));
		assertTrue(video.mPlayer.isPlaying());

		// seeking stays within the clip
		video.Seek_Position(60000);
		idle(10);
		// Seek_Position clamps: 60000 lands at 2999, one below the 3000 ms duration, and -5000
		// lands at 0.
		assertEquals(2999, video.mPlayer.getCurrentPosition());
		video.Seek_Position(-5000);
		idle(10);
		assertEquals(0, video.mPlayer.getCurrentPosition());

		// lock hides all but the lock; back then shows only the lock
		View lock = activity.video_control.getChildAt(activity.video_control.getChildCount() - 1);
		// While locked, only the lock stays visible and back is swallowed. Tapping the lock again
		// unlocks.
		lock.performClick();
		assertTrue(activity.video_control.m_isScreenLock);
		for(int i = 0; i < activity.video_control.getChildCount(); i++)
		{
			View child = activity.video_control.getChildAt(i);
			assertEquals(child == lock ? View.VISIBLE : View.GONE, child.getVisibility());
		}
		activity.onBackPressed();
		assertTrue("back while locked stays in the movie", activity.is_MoviewMode());
		lock.performClick();
		assertFalse(activity.video_control.m_isScreenLock);

		// the controls hide by themselves after about three seconds; a tap brings them back
		Thread.sleep(4500);
		// 4500 ms of real time plus idle(10) passes the roughly three-second hide delay of the
		// controls.
		idle(10);
		assertEquals(View.GONE, activity.video_control.getChildAt(1).getVisibility());
		activity.video_control.performClick();
		assertEquals(View.VISIBLE, activity.video_control.getChildAt(1).getVisibility());

		// prev restarts the clip; next ends it and the second clip plays
		tap(activity.video_control.getChildAt(3));
		idle(10);
		// Previous seeks back, so the position drops below 2999 while playback continues.
		assertTrue(video.mPlayer.isPlaying());
		assertTrue(video.mPlayer.getCurrentPosition() < 2999);
		// as on a device, a seek lands a moment later
		shadowOf(video.mPlayer).setSeekDelay(50);
		// Next replaces the player with a new one for the second file.
		tap(activity.video_control.getChildAt(2));
		idle(10);
		assertNotEquals(first, video.mPlayer);
		assertTrue(video.video_Path.endsWith("song_03.mp4"));

		// one back warns, the second ends the movie
		activity.onBackPressed();
		// The first back only warns and keeps movie mode.
		assertEquals(activity.getString(R.string.EXIT_VIDEO_BAKBUTTON), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.is_MoviewMode());
		// Setting the count to 4 makes this ending the fifth, so the review dialog appears when it
		// ends.
		BmaManager.CONTANTS_SHOW_COUNT = 4;
		activity.onBackPressed();
		waitFor(() -> !activity.is_MoviewMode());

		// the fifth movie ended asks for a review; back closes it
		assertEquals(5, BmaManager.CONTANTS_SHOW_COUNT);
		assertNotNull(BmaManager.getInstance().dialog);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aSeekbarKeepsItsProgressImageAndSpansItsRange()
	{
		// The track is 100 wide and the thumb 10 × 10. The progress image is an immutable 50-wide
		// copy, and drawing at progress 8 of 9 must leave it unrecycled.
		Bitmap track = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
		// an immutable progress image, narrower than the track
		Bitmap progress = Bitmap.createBitmap(50, 10, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
		CustomSeekbar seekbar = new CustomSeekbar(RuntimeEnvironment.getApplication(), track, progress, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		seekbar.setMaxValue(9);
		seekbar.setProgress(8);
		seekbar.draw(new Canvas(Bitmap.createBitmap(110, 10, Bitmap.Config.ARGB_8888)));
		assertFalse(progress.isRecycled());

		// with a minimum of 5, the track's left end is 5 and its right end 9
		seekbar.setMinValue(5);
		// A touch at x = 6, near the left end, gives the minimum 5. A move to x = 100, at the
		// right end, gives the maximum 9.
		long now = SystemClock.uptimeMillis();
		seekbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 6, 5, 0));
		assertEquals(5, seekbar.getProgress());
		seekbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 5, 0));
		assertEquals(9, seekbar.getProgress());
	}

	@Test
	public void pauseReleasesThePlayerAndAudioFocusPausesIt() throws Exception
	{
		songs();
		VideoView_K video = play("Hello Song", "song_01.mp4");
		video.mPlayer.seekTo(1500);
		idle(10);
		// the player's timer notes the position
		for(int i = 0; i < 200 && video.saveTime < 1500; i++)
		{
			// Polls up to 200 × 10 ms until the player's timer records a saveTime of at least
			// 1500, so that pause has a position to restore.
			Thread.sleep(10);
		}
		// Pause releases the player, leaving mPlayer null. Resume builds a new one that continues
		// from at least the saved 1500 ms.
		controller.pause();
		assertNull(video.mPlayer);
		controller.resume();
		idle(10);
		assertTrue(video.mPlayer.isPlaying());
		assertTrue(video.mPlayer.getCurrentPosition() >= 1500);

		// A transient loss of audio focus pauses playback, and regaining focus resumes it.
		focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(video.mPlayer.isPlaying());
		focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(video.mPlayer.isPlaying());
	}
}
