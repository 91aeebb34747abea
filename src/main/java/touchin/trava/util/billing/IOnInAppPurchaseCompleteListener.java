package touchin.trava.util.billing;

/**
 * Receives the result of a store purchase.
 */
public interface IOnInAppPurchaseCompleteListener {

    /**
     * @param purchasedItemInfo the bought item, or null when the purchase was cancelled or failed
     */
    public void purchaseCompleted(PurchasedItemInfo purchasedItemInfo);

}
