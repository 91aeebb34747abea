// Stand-in for the app store's billing service (bound with IInAppBillingService.BIND_ACTION). There is no store
// here, so it answers as a user who cancels: nothing is bought or owned. Only a test's own call of
// completeNextPurchase() makes the next purchase complete; that purchase is then owned until consumed, and its
// signature is Base64(HMAC-SHA256, key "billing-stand-in", over the purchase data string), which the
// replacement server checks before it grants anything.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class InAppBillingService extends Service {

    private static final String SIGNING_KEY = "billing-stand-in";

    /** Owned purchases by token: {type, sku, purchase data, signature}. */
    private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private static boolean completeNextPurchase;
    private static int orderCount;

    /** Test-only: the next purchase completes (as if the user paid) instead of being cancelled. */
    public static synchronized void completeNextPurchase() {
        completeNextPurchase = true;
    }

    /** Test-only: forgets owned purchases and a pending completeNextPurchase(). */
    public static synchronized void reset() {
        owned.clear();
        completeNextPurchase = false;
    }

    /**
     * Google Play signs purchase data with an RSA key that is checked with the app's public key,
     * not with HMAC.
     */
    static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGNING_KEY.getBytes("UTF-8"), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

        @Override
        public int isBillingSupported(String packageName, String type) {
            // Google Play answers a type it does not support with its billing-unavailable code,
            // but this stub gives RESULT_USER_CANCELED; packageName is ignored.
            return TYPE_IN_APP.equals(type) || TYPE_SUBSCRIPTION.equals(type) ? RESULT_OK : RESULT_USER_CANCELED;
        }

        @Override
        public Bundle purchase(String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            synchronized (InAppBillingService.class) {
                for (String[] purchase : owned.values()) {
                    if (purchase[1].equals(sku)) {
                        result.putInt(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
                        return result;
                    }
                }
                if (!completeNextPurchase) {
                    result.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
                    return result;
                }
                completeNextPurchase = false;
                String token = UUID.randomUUID().toString();
                String data;
                try {
                    // Unlike Google Play's purchase data, this JSON has no packageName,
                    // purchaseState or developerPayload field, and the developerPayload argument
                    // is ignored.
                    data = new JSONObject().put("orderId", "stand-in." + (++orderCount)).put("productId", sku)
                            .put("purchaseToken", token).put("purchaseTime", System.currentTimeMillis()).toString();
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                String signature = sign(data);
                owned.put(token, new String[]{type, sku, data, signature});
                result.putInt(RESPONSE_CODE, RESULT_OK);
                result.putString(PURCHASE_DATA, data);
                result.putString(DATA_SIGNATURE, signature);
            }
            return result;
        }

        @Override
        public Bundle getPurchases(String packageName, String type) {
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            synchronized (InAppBillingService.class) {
                for (String[] purchase : owned.values()) {
                    if (purchase[0].equals(type)) {
                        data.add(purchase[2]);
                        signatures.add(purchase[3]);
                    }
                }
            }
            Bundle result = new Bundle();
            result.putInt(RESPONSE_CODE, RESULT_OK);
            result.putStringArrayList(PURCHASE_DATA_LIST, data);
            result.putStringArrayList(DATA_SIGNATURE_LIST, signatures);
            return result;
        }

        @Override
        public int consumePurchase(String packageName, String purchaseToken) {
            synchronized (InAppBillingService.class) {
                return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
