/*
 * Runs one in-app purchase on a screen the user can't back out of until the purchase is settled.
 * start passes the InApp through the intent. onCreate reads it, logs a try event, installs the
 * completion listener and starts billing setup, and a successful setup launches the purchase. The
 * listener sends the purchase data and signature to the server, logs the outcome by alias,
 * consumes non-subscription items and finishes through purchaseCompletedFinish. The state set
 * tracks whether billing is ready and whether leaving is allowed.
 */
package touchin.trava.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.EnumSet;

import touchin.trava.MarketSettings.InApp;
import touchin.trava.database.DbManager;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.Set30DaysSubscriptionRequest;
import touchin.trava.requests.util.RequestWrapper;
import touchin.trava.statistic.AnalyticsUserAction;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;
import touchin.trava.util.AlertManager;
import touchin.trava.util.billing.IOnInAppPurchaseCompleteListener;
import touchin.trava.util.billing.InAppPurchaseType;
import touchin.trava.util.billing.PurchasedItemInfo;
import touchin.trava.util.billing.StoreBaseBuyActivity;

public class BuyActivity extends StoreBaseBuyActivity {

    enum BuyActivityState {
        BillingInitialized,
        PurchaseCompleted;

    }

    private static final String IN_APP_KEY = "IN_APP_KEY";

    InApp inApp;

    /**
     * The set starts empty, so back is ignored until onResume or a finished purchase adds
     * PurchaseCompleted.
     */
    private EnumSet<BuyActivityState> state = EnumSet.noneOf(BuyActivityState.class);

    /**
     * The InApp travels as a Serializable extra and is read back and cast in onCreate.
     */
    public static void start(Context context, InApp inApp) {
        Intent starter = new Intent(context, BuyActivity.class);
        starter.putExtra(IN_APP_KEY, inApp);
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a purchase is in flight, so the user can't leave between
        // launching the billing flow and the server's reply.
        if (state.contains(BuyActivityState.PurchaseCompleted)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onBillingInitializationCompleted(boolean result) {
        if (result) {
            state.add(BuyActivityState.BillingInitialized);
            // Removing PurchaseCompleted blocks back while the purchase runs. The last argument is
            // true only for the InApp purchase type.
            state.remove(BuyActivityState.PurchaseCompleted);
            startPurchase(inApp.getId(), inApp.getInAppPurchaseType(), null, inApp.getInAppPurchaseType() == InAppPurchaseType.InApp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inApp = (InApp) getIntent().getSerializableExtra(IN_APP_KEY);
        // Only the aliases "Monthly" and "Year" log a try event; any other alias logs nothing.
        switch(inApp.getAlias()) {
            case "Monthly":
                touchin.trava.statistic.UserAction.TryMonthlySubscription.check(Screen.User);
                break;
            case "Year":
                UserAction.TryYearSubscription.check(Screen.User);
                break;
        }
        setPurchaseCompleteListener(new IOnInAppPurchaseCompleteListener() {

            @Override
            public void purchaseCompleted(final PurchasedItemInfo purchaseItemInfo) {
                // A null info means there is no purchase to report, so the screen closes at once.
                if (purchaseItemInfo == null) {
                    purchaseCompletedFinish();
                } else {
                    // Missing purchase data shows a long toast, sends nothing to the server and
                    // leaves the screen open.
                    if (purchaseItemInfo.getPurchaseData() == null) {
                        Toast.makeText(BuyActivity.this, "Ошибка активации подписки, попробуйте активировать подписку позже", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        if (inApp.getAlias().equals("Monthly")){
                            UserAction.MonthlySubscriptionSuccess.check(Screen.User);
                        }else if (inApp.getAlias().equals("Year")){
                            UserAction.YearSubscriptionSuccess.check(Screen.User);
                        }
                        executeRequest(new RequestWrapper<Set30DaysSubscriptionRequest.Response>(
                                new Set30DaysSubscriptionRequest(purchaseItemInfo.getPurchaseDataString(), purchaseItemInfo.getSignature())) {

                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                // A Monthly failure is reported to subscription analytics under
                                // the label "Trial", and a Year failure under "Year".
                                if (inApp.getAlias().equals("Monthly")){
                                    AnalyticsUserAction.checkAnalyticsSubscription(true, false,"Trial");
                                    AnalyticsUserAction.MonthlySubscription.check(Screen.User,false);
                                    UserAction.MonthlySubscriptionFailure.check(Screen.User);
                                }else if (inApp.getAlias().equals("Year")){
                                    AnalyticsUserAction.checkAnalyticsSubscription(true, false,"Year");
                                    AnalyticsUserAction.YearSubscription.check(Screen.User,false);
                                    UserAction.YearSubscriptionFailure.check(Screen.User);
                                }
                                // The error is shown and then the screen closes, so a failed
                                // server call does not leave the user stuck on this screen.
                                AlertManager.showError(spiceException);
                                purchaseCompletedFinish();

                            }

                            @Override
                            public void onRequestSuccess(Set30DaysSubscriptionRequest.Response res) {
                                if (inApp.getAlias().equals("Monthly")){
                                    // Only a Monthly purchase clears the user's trial flag. The
                                    // change is written to the User table right away so that it
                                    // persists.
                                    User.getCurrentUser().setHaveTrial(false);
                                    DbManager.Instance.getDbTable(User.class).update(User.getCurrentUser());
                                    // The server's result flag is reported as the outcome, so a
                                    // call that succeeds with a false result is logged as
                                    // unsuccessful.
                                    AnalyticsUserAction.checkAnalyticsSubscription(true, res.getResult(),"Trial");
                                    AnalyticsUserAction.MonthlySubscription.check(Screen.User,res.getResult());

                                }else if (inApp.getAlias().equals("Year")){
                                    AnalyticsUserAction.checkAnalyticsSubscription(true, res.getResult(),"Year");
                                    AnalyticsUserAction.YearSubscription.check(Screen.User,res.getResult());
                                }
                                try {
                                    // Subscriptions are never consumed; other types are consumed
                                    // only after the server confirms. A RemoteException from
                                    // consuming is ignored, and the screen still finishes.
                                    if (inApp.getInAppPurchaseType() != InAppPurchaseType.Subscription) {
                                        consumeItem(purchaseItemInfo);
                                    }
                                } catch (RemoteException e) {
                                }
                                purchaseCompletedFinish();
                            }

                        }, true);
                    }
                }
            }
        });

        initializeBilling();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // lastPurchasedItemInfo comes from the base class. A pending purchase result is handled on
        // resume; otherwise PurchaseCompleted is set so back works again.
        if (lastPurchasedItemInfo != null) {
            purchaseCompletedHandler();
        }else {
            state.add(BuyActivityState.PurchaseCompleted);
        }

    }

    final void purchaseCompletedFinish() {
        state.add(BuyActivityState.PurchaseCompleted);
        // Clearing lastPurchasedItemInfo keeps a later onResume from handling the same purchase a
        // second time.
        lastPurchasedItemInfo = null;
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both analytics sessions open in onStart and close in onStop, so they span only the time
        // the screen is visible.
        EasyTracker.getInstance((Context)this).activityStart(this);
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance((Context)this).activityStop(this);
        FlurryAgent.onEndSession(this);
    }
}
