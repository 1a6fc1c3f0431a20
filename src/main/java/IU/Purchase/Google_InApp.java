package IU.Purchase;

/** The Google Play store's billing helper. */
public class Google_InApp
{
	/**
	 * One helper is made with this object and handed out on every call.
	 */
	private final InappHelper helper = new InappHelper();

	public InappHelper getInappHelper()
	{
		return helper;
	}
}
