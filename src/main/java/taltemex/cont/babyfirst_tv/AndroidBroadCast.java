package taltemex.cont.babyfirst_tv;

import IU.Util.IU_Tools;
import IU.Util.Setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A storage card came or went: the contents folder is looked up again.
 */
public class AndroidBroadCast extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// onReceive runs on the main thread, so both lookups block it until they finish.
		IU_Tools.getinstance().setSDCard_ContansDir(context);
		Setting.setContentsPath(context);
	}
}
