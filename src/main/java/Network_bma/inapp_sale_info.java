package Network_bma;

/** One product's price as the store gives it. */
public class inapp_sale_info
{
	public String productId;
	/**
	 * Kept as the store's text and never parsed into a number here.
	 */
	public String price;
	public String currencyCode;
}
