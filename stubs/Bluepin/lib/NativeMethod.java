package Bluepin.lib;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Stand-in for the native engine's side of the viewer, which this source does not hold. The key
 * and iv are made at random once per process; the calls into the engine are recorded.
 */
public class NativeMethod
{
	private static final String key = random();
	private static final String iv = random();
	public static final ArrayList<Integer> finishedKeys = new ArrayList<Integer>();
	public static int lastDialogTag = -1;
	public static String lastDialogCommand = null;

	private static String random()
	{
		byte[] bytes = new byte[8];
		new SecureRandom().nextBytes(bytes);
		StringBuilder s = new StringBuilder();
		for(byte b : bytes)
		{
			s.append(String.format("%02x", b));
		}
		return s.toString();
	}

	public static String getAESKey()
	{
		return key;
	}

	public static String getaesiv()
	{
		return iv;
	}

	public static void audioPlayerDidFinishPlaying(int key)
	{
		finishedKeys.add(key);
	}

	public static void dialogResult(int tag, String command)
	{
		lastDialogTag = tag;
		lastDialogCommand = command;
	}
}
