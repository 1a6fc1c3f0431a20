package Network_bma;

/**
 * Implement to receive one product's price, or null when there is none.
 */
public interface PriceDataCallBack
{
	/** data is null when the store gave no price. */
	void priceData(inapp_sale_info data);
}
