package IU.notipopup;

/**
 * Starts false, so notices are not Korean until something sets it.
 */
public class NotiPopupdata
{
	/** Korean notices: Korean language in the Seoul time zone, or forced. */
	public static boolean is_KOR = false;
}
