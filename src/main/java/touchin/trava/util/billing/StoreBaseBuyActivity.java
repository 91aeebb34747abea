/*
 * Runs purchases against the store's billing service over a bound AIDL interface, and runs app
 * requests through RoboSpice. The expected order is initializeBilling, then
 * onBillingInitializationCompleted(true), then startPurchase or consumeItem. Both of those use
 * billingService, which only the connection callback sets. startPurchase stores its outcome in
 * lastPurchasedItemInfo before passing it on. The spice managers follow the activity's resume and
 * pause, and the billing binding ends in onDestroy.
 */
package touchin.trava.util.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.requests.util.IRequestExecutor;
import touchin.trava.requests.util.RequestWrapper;
import touchin.trava.util.TravaSpiceLocalService;
import touchin.trava.util.TravaSpiceRemoteService;

/**
 * Base for activities that buy store items. initializeBilling binds the store's billing service
 * and reports through onBillingInitializationCompleted; startPurchase hands its result to the
 * purchase complete listener. Requests run through one of two spice managers, as in
 * BaseDialogActivity.
 */
public abstract class StoreBaseBuyActivity extends Activity implements IRequestExecutor {

    /**
     * The result of the last purchase, null when it was cancelled or failed.
     */
    protected PurchasedItemInfo lastPurchasedItemInfo;

    /**
     * Set by the screen that wants the result; with none set, the result is kept only in
     * lastPurchasedItemInfo.
     */
    private IOnInAppPurchaseCompleteListener purchaseCompleteListener;
    /**
     * Null until the service connects, and null again after it disconnects.
     */
    private IInAppBillingService billingService;
    /**
     * True only while bindService has succeeded and onDestroy has not yet unbound it.
     */
    private boolean isBillingBound;

    /**
     * Two managers, chosen by the isLocal flag of each request in executeRequest.
     */
    private SpiceManager spiceRemoteManager = new SpiceManager(TravaSpiceRemoteService.class);
    private SpiceManager spiceLocalManager = new SpiceManager(TravaSpiceLocalService.class);

    private final ServiceConnection billingServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            // asInterface turns the raw binder into the AIDL proxy used by every billing call
            // below.
            billingService = IInAppBillingService.Stub.asInterface(service);
            boolean result;
            try {
                // Initialization counts as successful only if the service reports in-app billing
                // as supported for this package; a remote failure counts as unsupported.
                result = billingService != null
                        && billingService.isBillingSupported(getPackageName(), IInAppBillingService.TYPE_IN_APP) == IInAppBillingService.RESULT_OK;
            } catch (RemoteException e) {
                result = false;
            }
            onBillingInitializationCompleted(result);
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Dropped so that no call goes to a service that is gone; a reconnect runs
            // onServiceConnected and reports again.
            billingService = null;
        }
    };

    private static String getStoreType(final InAppPurchaseType type) {
        // Every type other than Subscription, InApp included, maps to the in-app store type.
        return type == InAppPurchaseType.Subscription ? IInAppBillingService.TYPE_SUBSCRIPTION : IInAppBillingService.TYPE_IN_APP;
    }

    /**
     * Consumes a bought item, so that it can be bought again.
     */
    protected void consumeItem(final PurchasedItemInfo purchasedItemInfo) throws RemoteException {
        // Only the purchase token taken from the parsed purchase data is sent with the package
        // name.
        billingService.consumePurchase(getPackageName(), purchasedItemInfo.getPurchaseData().optString("purchaseToken"));
    }

    @Override
    public void executeRequest(RequestWrapper request, boolean isLocal) {
        // The wrapper is pointed at the chosen manager before it runs.
        request.setSpiceManager(isLocal ? spiceLocalManager : spiceRemoteManager).executeRequestInternal();
    }

    /**
     * Binds the billing service of the store that answers the billing action. A store that is
     * missing or cannot be bound reports false at once.
     */
    protected void initializeBilling() {
        final Intent intent = new Intent(IInAppBillingService.BIND_ACTION);
        // The first service that answers the bind action is chosen, and the intent is made
        // explicit with that service's package.
        final List<ResolveInfo> services = getPackageManager().queryIntentServices(intent, 0);
        if (services != null && !services.isEmpty()) {
            intent.setPackage(services.get(0).serviceInfo.packageName);
            isBillingBound = bindService(intent, billingServiceConnection, BIND_AUTO_CREATE);
        }
        // Covers both cases, no matching service and a failed bind; after a successful bind the
        // result arrives later through onServiceConnected.
        if (!isBillingBound) {
            onBillingInitializationCompleted(false);
        }
    }

    /**
     * Does nothing by default; subclasses override it to learn whether buying is available.
     */
    protected void onBillingInitializationCompleted(final boolean result) {
    }

    @Override
    protected void onDestroy() {
        // Unbinding only when bound avoids the exception that unbindService throws for a
        // connection that was never registered.
        if (isBillingBound) {
            unbindService(billingServiceConnection);
            isBillingBound = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Managers are started in onResume and stopped here, so requests are tied to the time the
        // activity is in front.
        if (spiceRemoteManager.isStarted()) {
            spiceRemoteManager.shouldStop();
        }

        if (spiceLocalManager.isStarted()) {
            spiceLocalManager.shouldStop();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (!spiceRemoteManager.isStarted()) {
            spiceRemoteManager.start(this);
        }

        if (!spiceLocalManager.isStarted()) {
            spiceLocalManager.start(this);
        }

        super.onResume();
    }

    /**
     * Hands lastPurchasedItemInfo to the listener.
     */
    protected void purchaseCompletedHandler() {
        if (purchaseCompleteListener != null) {
            purchaseCompleteListener.purchaseCompleted(lastPurchasedItemInfo);
        }
    }

    public void setPurchaseCompleteListener(final IOnInAppPurchaseCompleteListener purchaseCompleteListener) {
        this.purchaseCompleteListener = purchaseCompleteListener;
    }

    /**
     * Buys the item and hands the result to the listener. A consumable item the user already owns
     * (bought, but not consumed yet) is handed over again instead of being bought twice.
     */
    protected void startPurchase(final String sku, final InAppPurchaseType type, final String payload, final boolean consumable) {
        // Cleared first, so that a failed attempt never leaves an earlier purchase behind for the
        // listener.
        lastPurchasedItemInfo = null;
        try {
            if (consumable) {
                // Only consumable items are looked up among owned ones; other items go straight to
                // purchase.
                lastPurchasedItemInfo = findOwnedItem(sku, getStoreType(type));
            }
            if (lastPurchasedItemInfo == null) {
                final Bundle result = billingService.purchase(getPackageName(), sku, getStoreType(type), payload);
                // A response code other than RESULT_OK leaves the result null, which the listener
                // reads as cancelled or failed.
                if (result.getInt(IInAppBillingService.RESPONSE_CODE) == IInAppBillingService.RESULT_OK) {
                    lastPurchasedItemInfo = new PurchasedItemInfo(result.getString(IInAppBillingService.PURCHASE_DATA),
                            result.getString(IInAppBillingService.DATA_SIGNATURE));
                }
            }
        } catch (RemoteException e) {
            lastPurchasedItemInfo = null;
        }
        // Reached after every outcome above, so the listener hears once per call, with null when
        // nothing was bought.
        purchaseCompletedHandler();
    }

    private PurchasedItemInfo findOwnedItem(final String sku, final String storeType) throws RemoteException {
        final Bundle result = billingService.getPurchases(getPackageName(), storeType);
        // The data and signature lists are parallel: entry i of one belongs with entry i of the
        // other.
        final ArrayList<String> data = result.getStringArrayList(IInAppBillingService.PURCHASE_DATA_LIST);
        final ArrayList<String> signatures = result.getStringArrayList(IInAppBillingService.DATA_SIGNATURE_LIST);
        if (result.getInt(IInAppBillingService.RESPONSE_CODE) == IInAppBillingService.RESULT_OK && data != null) {
            for (int i = 0; i < data.size(); i++) {
                final PurchasedItemInfo item = new PurchasedItemInfo(data.get(i), signatures.get(i));
                // Entries whose data does not parse are skipped; the first entry whose productId
                // equals sku wins.
                if (item.getPurchaseData() != null && sku.equals(item.getPurchaseData().optString("productId"))) {
                    return item;
                }
            }
        }
        return null;
    }
}
