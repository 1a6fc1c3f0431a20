package IU.Utill_interface;

/**
 * PurchaseAdapter calls both methods from the store helper's callbacks.
 */
public interface PurchaseListener
{
	/** A product was bought (id), or the purchase state should be read again (null). */
	void UpdataPurchase(String id);

	/** Billing is set up. */
	void StartCall();
}
