package Bluepin.lib;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * How long each page was read: pageStart notes the page and the time, pageStop adds the time
 * since then to that page's total (ms).
 */
public class ReadPageInfo
{
	private static ReadPageInfo instance = null;
	public final HashMap<Integer, Long> readTime = new HashMap<Integer, Long>();
	private int page = -1;
	private long start = 0;

	public static ReadPageInfo getInstanse()
	{
		if(instance == null)
		{
			instance = new ReadPageInfo();
		}
		return instance;
	}

	public void pageStart(int pageNum, int totalPage)
	{
		page = pageNum;
		// elapsedRealtime keeps counting through deep sleep and ignores changes to the wall clock.
		start = SystemClock.elapsedRealtime();
	}

	public void pageStop()
	{
		// A page of -1 means none is open, so a second pageStop in a row adds nothing.
		if(page >= 0)
		{
			Long total = readTime.get(page);
			readTime.put(page, (total == null ? 0 : total) + SystemClock.elapsedRealtime() - start);
			page = -1;
		}
	}
}
