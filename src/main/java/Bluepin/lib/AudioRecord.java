/*
 * Every message is handled on the main looper. handleMessage first ends any recording under way,
 * so Stop_Record needs no case of its own, and a second Start_Record ends the first one before it
 * begins. A start stops any keyed sound the HSSoundManager is playing from that same path, then
 * opens the file and records AAC in an MPEG-4 container into its descriptor. Current_Path is set
 * only after start() succeeds, and any failure goes back through stop().
 */
package Bluepin.lib;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.FileOutputStream;

/**
 * Records the microphone into a file for the engine: Start_Record begins at a path, Stop_Record
 * ends it. Current_Path is "" while nothing is recorded.
 */
public class AudioRecord extends Handler
{
	public static final int Start_Record = 0;
	public static final int Stop_Record = 1;
	/** The key under which the engine is told that a recording ended. */
	public static final int RECORDER_KEY = 9999;
	public String Current_Path = "";
	private final HSSoundManager soundManager;
	private MediaRecorder recorder = null;
	private FileOutputStream out = null;

	public AudioRecord(HSSoundManager soundManager)
	{
		super(Looper.getMainLooper());
		this.soundManager = soundManager;
	}

	public void SendRcMessage(int what, String path)
	{
		sendMessage(obtainMessage(what, path));
	}

	@Override
	public void handleMessage(Message msg)
	{
		stop();
		if(msg.what == Start_Record)
		{
			String path = (String) msg.obj;
			try
			{
				// The file is about to be overwritten by the new stream, so a sound still playing
				// from it is stopped first.
				soundManager.stopSound_for_path(path);
				out = new FileOutputStream(path);
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				recorder.setOutputFile(out.getFD());
				recorder.prepare();
				recorder.start();
				Current_Path = path;
			}catch(Exception e)
			{
				FileWriteRead.Log("e", "AudioRecord", "cannot record " + path + " : " + e);
				stop();
			}
		}
	}

	private void stop()
	{
		if(recorder != null)
		{
			try
			{
				// Any exception from stop() is swallowed so that release() and the file close
				// below still run.
				recorder.stop();
			}catch(Exception e)
			{
			}
			recorder.release();
			recorder = null;
		}
		try
		{
			if(out != null)
			{
				out.close();
			}
		}catch(Exception e)
		{
		}
		out = null;
		Current_Path = "";
	}
}
