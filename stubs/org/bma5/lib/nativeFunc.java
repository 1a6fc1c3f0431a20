package org.bma5.lib;

/**
 * Stand-in for the native movie codec, which this source does not hold: it leaves the file as it
 * is.
 */
public class nativeFunc
{
	public static void movie(String folder, String src, String dst)
	{
	}
}
