/*
 * Checks, under Robolectric, the viewer's sound and video calls on NDKActivity through the players
 * that HSSoundManager holds. Every media source reports 2000 ms, as set in ViewerHost. Advancing
 * the main looper's clock by 2100 ms therefore lets a non-looping sound end, and ended keys appear
 * in NativeMethod.finishedKeys. Focus changes are driven by calling the listener of the last audio
 * focus request.
 */
package Bluepin.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.FrameLayout;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

public class ViewerSoundTest extends ViewerHost
{
	/**
	 * Advances the main looper's clock, running what falls due within ms.
	 */
	private static void idleFor(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private AudioManager.OnAudioFocusChangeListener focus()
	{
		// The listener from the latest audio focus request, so that a test can hand it focus
		// changes.
		return shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
	}

	@Test
	public void backgroundMusicLoopsAndFollowsItsPathCalls()
	{
		HSSoundManager sound = NDKActivity.getSoundManager();
		NDKActivity.playBackgroundMusic("/music/theme.mp3");
		assertTrue(sound.backgroundMusic.isPlaying());
		assertTrue(sound.backgroundMusic.isLooping());
		// Path music is a second player beside the background music. The volume call names its
		// path, and 0.5 shows up as that player's left volume.
		NDKActivity.playBackgroundMusicForPath("/music/page.mp3");
		NDKActivity.setVolumeBackgroundMusic(0.5f, "/music/page.mp3");
		assertEquals(0.5f, shadowOf(sound.pathMusic.player).getLeftVolume(), 0f);
		NDKActivity.pauseBackgroundMusicForPath();
		assertFalse(sound.pathMusic.player.isPlaying());
		NDKActivity.resumeBackgroundMusicForPath();
		assertTrue(sound.pathMusic.player.isPlaying());
		// Stopping either player drops it to null.
		NDKActivity.stopBackgroundMusicForPath();
		assertNull(sound.pathMusic);
		NDKActivity.stopBackgroundMusic();
		assertNull(sound.backgroundMusic);
	}

	@Test
	public void keyedSoundsStopByKeyPathOrPageAndTellTheEngineTheyEnded()
	{
		HSSoundManager sound = NDKActivity.getSoundManager();
		assertEquals(2000, NDKActivity.getPlayTimeForSound("/voice/a.mp3"));
		NDKActivity.playBGM("/music/loop.mp3", true, 7);
		NDKActivity.playSound("/voice/a.mp3", 1, false);
		NDKActivity.playSound("/voice/b.mp3", 2, true);
		assertEquals(0f, shadowOf(sound.sounds.get(1).player).getLeftVolume(), 0f);
		NDKActivity.stopSoundWithKey(1);
		assertEquals(1, sound.sounds.size());
		// Past the 2000 ms length the remaining sound has ended. Key 2 is reported and the list
		// empties, while the looping BGM with key 7 keeps playing.
		idleFor(2100);
		assertEquals(2, (int) NativeMethod.finishedKeys.get(0));
		assertTrue(sound.sounds.isEmpty());
		assertTrue("a looping BGM goes on", sound.bgms.get(0).player.isPlaying());
		NDKActivity.stopAllBGM();
		assertTrue(sound.bgms.isEmpty());

		NDKActivity.PlayRecordSound("/voice/a.mp3");
		NDKActivity.PauseRecordSound("/voice/a.mp3");
		// Playing and then pausing the recording by path leaves no keyed sound behind.
		assertTrue(sound.sounds.isEmpty());
		NDKActivity.playSingleSound("/voice/one.mp3");
		MediaPlayer first = sound.singleSound;
		// The second single sound releases the first player, which reaches END.
		NDKActivity.playSingleSound("/voice/two.mp3");
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(first).getState());
		NDKActivity.playSound("/voice/c.mp3", 3, false);
		// Turning the page stops the keyed sounds and the single sound.
		NDKActivity.nextPage();
		assertTrue(sound.sounds.isEmpty());
		assertNull(sound.singleSound);
	}

	@Test
	public void effectsAreLoadedOnceAndPlayed()
	{
		int id = NDKActivity.loadEffect("/fx/pop.wav");
		assertTrue(id > 0);
		// Loading the same path again returns the same id, which is greater than 0.
		assertEquals(id, NDKActivity.loadEffect("/fx/pop.wav"));
		assertTrue(NDKActivity.containEffect("/fx/pop.wav"));
		assertFalse(NDKActivity.containEffect("/fx/other.wav"));
		NDKActivity.playEffect("/fx/pop.wav");
		assertTrue(shadowOf(NDKActivity.getSoundManager().soundPool).wasPathPlayed("/fx/pop.wav"));
	}

	@Test
	public void recordingWritesTheFileAndFocusLossTellsTheEngine()
	{
		String path = new File(activity.getCacheDir(), "voice.m4a").getPath();
		NDKActivity.playBGM("/music/loop.mp3", true, 7);
		NDKActivity.RecordSound(path);
		// Idling lets the recorder start; it then holds the path, and the file exists.
		idle();
		AudioRecord recorder = NDKActivity.getSoundManager().audiorecordManager;
		assertEquals(path, recorder.Current_Path);
		assertTrue(new File(path).exists());

		// A transient focus loss reports RECORDER_KEY as ended and pauses the BGM; a focus gain
		// starts it again.
		focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertTrue(NativeMethod.finishedKeys.contains(AudioRecord.RECORDER_KEY));
		assertFalse(NDKActivity.getSoundManager().bgms.get(0).player.isPlaying());
		focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(NDKActivity.getSoundManager().bgms.get(0).player.isPlaying());

		NDKActivity.StopRecord(path);
		idle();
		assertEquals("", recorder.Current_Path);
		NativeMethod.finishedKeys.clear();
		NDKActivity.PlayRecordSound(path);
		idleFor(2100);
		// Playback of the recording reports RECORDER_KEY when it ends, after its 2000 ms length.
		assertEquals("the recording played to its end", AudioRecord.RECORDER_KEY, (int) NativeMethod.finishedKeys.get(0));
	}

	@Test
	public void pausingTheViewerPausesItsSoundsUntilItResumes()
	{
		HSSoundManager sound = NDKActivity.getSoundManager();
		NDKActivity.playBackgroundMusic("/music/theme.mp3");
		NDKActivity.playSound("/voice/a.mp3", 1, false);
		NDKActivity.playVideo("/movie/clip.mp4", 0, 0, 100, 100, 0, false, 9);
		// Pausing the activity pauses the background music, the keyed sound and the video
		// together. Only resuming restarts them; a focus gain does not.
		controller.pause();
		assertFalse(sound.backgroundMusic.isPlaying());
		assertFalse(sound.sounds.get(0).player.isPlaying());
		assertEquals(ShadowVideoView.PAUSE, shadowOf(sound.videoview_).getCurrentVideoState());
		focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertFalse("a focus gain leaves the paused viewer quiet", sound.backgroundMusic.isPlaying());

		controller.resume();
		assertTrue(sound.backgroundMusic.isPlaying());
		assertTrue(sound.sounds.get(0).player.isPlaying());
		assertEquals(ShadowVideoView.START, shadowOf(sound.videoview_).getCurrentVideoState());
	}

	@Test
	public void aVideoWaitsForThePageTransitionAndSeeksAndPauses()
	{
		NDKActivity.onEnter();
		// The box at 512,384 sized 256 by 192 comes out at 640,400 and 267 by 200 in pixels of the
		// 1280 by 800 test screen, close to the box's 4:3 shape.
		NDKActivity.playVideo("/movie/clip.mp4", 512, 384, 256, 192, 1, false, 9);
		HSSoundManager.HSVideoView video = NDKActivity.getSoundManager().videoview_;
		FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) video.getLayoutParams();
		assertEquals("the viewer measured its screen", 640, place.leftMargin);
		assertEquals(400, place.topMargin);
		assertEquals(267, place.width);
		assertEquals(200, place.height);
		assertTrue(NDKActivity.MainFrame.indexOfChild(video) >= 0);
		// Before onEnterTransitionDidFinish the video is already in MainFrame but has not started,
		// so its state is -1.
		assertEquals(-1, shadowOf(video).getCurrentVideoState());

		NDKActivity.onEnterTransitionDidFinish();
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertEquals(1001, NDKActivity.getdisplayMode());
		// The seek is in seconds: 1.5 gives 1500 ms.
		NDKActivity.seekVideo(1.5f);
		assertEquals(1500, video.getCurrentPosition());
		NDKActivity.playNpauseOfVideo(false);
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
		NDKActivity.playNpauseOfVideo(true);
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// Removing all media detaches the video and clears the field.
		NDKActivity.removeAllMedia();
		assertNull(NDKActivity.getSoundManager().videoview_);
		assertEquals(-1, NDKActivity.MainFrame.indexOfChild(video));
	}

	/**
	 * Counts calls to tapped(), the method reached through the custom button registered as
	 * "tapped".
	 */
	public static class Tapped
	{
		public int taps = 0;

		public void tapped()
		{
			taps++;
		}
	}

	@Test
	public void aCustomButtonCallsItsMethodOncePerTap()
	{
		Tapped button = new Tapped();
		NDKActivity.getSoundManager().customButtonList.put("tapped", button);
		// A second tap right after the first is dropped, so calls close together count once; a tap
		// 100 ms later counts again.
		idleFor(200);
		NDKActivity.customButtonCB("tapped");
		NDKActivity.customButtonCB("tapped");
		assertEquals(1, button.taps);
		idleFor(100);
		NDKActivity.customButtonCB("tapped");
		assertEquals(2, button.taps);
	}
}
