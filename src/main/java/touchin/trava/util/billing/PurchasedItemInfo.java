/*
 * Holds one store purchase in two forms: the raw data text with its signature, and a JSON object
 * parsed from that text for reading fields such as productId and purchaseToken.
 */
package touchin.trava.util.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store returned it: its data (JSON with orderId, productId, purchaseToken,
 * purchaseTime) and the store's signature of that data, which the server validates.
 */
public class PurchasedItemInfo {

    private final String purchaseDataString;
    private final String signature;
    private final JSONObject purchaseData;

    public PurchasedItemInfo(final String purchaseDataString, final String signature) {
        this.purchaseDataString = purchaseDataString;
        this.signature = signature;
        JSONObject data = null;
        if (purchaseDataString != null) {
            try {
                // A parse failure is swallowed and leaves purchaseData null; the raw text and the
                // signature are kept either way.
                data = new JSONObject(purchaseDataString);
            } catch (JSONException ignored) {
            }
        }
        purchaseData = data;
    }

    /**
     * The parsed purchase data, or null when there is none or it is not valid JSON.
     */
    public JSONObject getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseDataString() {
        return purchaseDataString;
    }

    public String getSignature() {
        return signature;
    }
}
