// Stand-in for the app store's in-app billing service interface, written for this project (not the store's
// own API): only what StoreBaseBuyActivity calls. The service is local (same process), so Stub.asInterface
// returns the service object itself; nothing is marshalled.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** Intent action the billing service answers to. */
    String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /** Item types. */
    String TYPE_IN_APP = "inapp";
    String TYPE_SUBSCRIPTION = "subs";

    /** Response codes. */
    int RESULT_OK = 0;
    int RESULT_USER_CANCELED = 1;
    int RESULT_ITEM_ALREADY_OWNED = 7;
    int RESULT_ITEM_NOT_OWNED = 8;

    /** Bundle keys. */
    String RESPONSE_CODE = "RESPONSE_CODE";
    String PURCHASE_DATA = "PURCHASE_DATA";
    String DATA_SIGNATURE = "DATA_SIGNATURE";
    String PURCHASE_DATA_LIST = "PURCHASE_DATA_LIST";
    String DATA_SIGNATURE_LIST = "DATA_SIGNATURE_LIST";

    int isBillingSupported(String packageName, String type) throws RemoteException;

    /**
     * Buys the item. The bundle holds RESPONSE_CODE and, on RESULT_OK, PURCHASE_DATA (JSON with orderId,
     * productId, purchaseToken, purchaseTime) and DATA_SIGNATURE.
     */
    Bundle purchase(String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /** Owned (not consumed) items of the type: RESPONSE_CODE, PURCHASE_DATA_LIST, DATA_SIGNATURE_LIST. */
    Bundle getPurchases(String packageName, String type) throws RemoteException;

    int consumePurchase(String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, because no proxy is built; AIDL-generated
         * stubs wrap such a binder in a Proxy.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
