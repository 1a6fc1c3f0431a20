package Bluepin.lib;

/**
 * A plain static, read and written by every caller without locking.
 */
public class NDKVarDefine
{
	/** 1000 no viewer, 1001 viewer showing, 1003 loading splash, 1009 finishing. */
	public static int CUR_DISPLAY_STATUS = 1000;
}
