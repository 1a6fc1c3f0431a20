/*
 * Fetches the event list as a JSON array from Setting.POPUP_URL on a new thread, then puts it into
 * events in a single assignment. Each object becomes a map of title, URL and POST_URL. A missing
 * key gets optString's default.
 */
package IU.newPopup;

import IU.Util.IU_Tools;
import IU.Util.Setting;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the list of events (title, URL, POST_URL) from Setting.POPUP_URL on a worker thread.
 */
public class RequestPopupInfo
{
	/**
	 * Volatile so the UI thread sees the list the worker assigns. A reader gets either the old
	 * list or the finished new one.
	 */
	public volatile ArrayList<HashMap<String, String>> events = new ArrayList<HashMap<String, String>>();
	public RequestPopupInfo(Activity activity)
	{
	}

	/**
	 * Returns the started thread, so a caller can join it to wait for the list.
	 */
	public Thread RequsetJsonData()
	{
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				try
				{
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					IU_Tools.copy(new URL(Setting.POPUP_URL).openStream(), out);
					JSONArray array = new JSONArray(out.toString("UTF-8"));
					for(int i = 0; i < array.length(); i++)
					{
						JSONObject item = array.getJSONObject(i);
						HashMap<String, String> event = new HashMap<String, String>();
						for(String key : new String[] { "title", "URL", "POST_URL" })
						{
							event.put(key, item.optString(key));
						}
						list.add(event);
					}
				}catch(Exception e)
				{
				}
				// After any network or JSON failure, the list holds only the events parsed before
				// it, possibly none, and that list still replaces the old one.
				events = list;
			}
		};
		thread.start();
		return thread;
	}
}
