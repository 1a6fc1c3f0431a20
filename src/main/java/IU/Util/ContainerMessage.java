/*
 * Shows a short toast of a string resource over the shared activity, through one instance made on
 * first use.
 */
package IU.Util;

import android.widget.Toast;

import LORLEVIO.Util.BmaPageOption;

public class ContainerMessage
{
	private static ContainerMessage instance = null;

	public static ContainerMessage getinstance()
	{
		if(instance == null)
		{
			instance = new ContainerMessage();
		}
		return instance;
	}

	public void Toast(int resId)
	{
		Toast.makeText(BmaPageOption.getinstance().shareActivity, resId, Toast.LENGTH_SHORT).show();
	}
}
