/*
 * Sends named user actions and subscription outcomes to Flurry and Google Analytics, logging each
 * one through Logger first. Each enum constant carries the event name that both services receive.
 * The two check overloads report that name under the shared "user action" category, and the second
 * also adds a Success/Fail status. The static checkAnalyticsSubscription instead reports subscribe
 * or unsubscribe results tagged with a product id.
 */
package touchin.trava.statistic;

import lib.util.logging.Logger;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;
import java.util.Map;

import touchin.trava.application.App;

public enum AnalyticsUserAction {
    FirstLaunch("First launch"),
    Registration("Registration"),
    MonthlySubscription("Subscribe Trial"),
    YearSubscription("Subscribe Year"),
    TryTO("Subscribe TO")
    ;

    private AnalyticsUserAction(final String analyticEventName) {
        this.analyticEventName = analyticEventName;
    }

    /**
     * Sends one event named Subscribe or Unsubscribe to both services. For example,
     * subscribe=true, success=false, productId "p" gives the Flurry event "Subscribe" with
     * {PaymentType=p, Status=Failure}, and a Google Analytics event with category "p", action
     * "Subscribe" and label "Failure".
     */
    public static void checkAnalyticsSubscription(boolean subscribe, boolean success, String productId) {
        String eventName = subscribe ? "Subscribe" : "Unsubscribe";
        Logger.log("TRACK_ANALYTICS_SUBSCRIPTION", eventName);

        Map<String, String> params = new HashMap<String, String>();
        params.put("PaymentType", productId);
        params.put("Status", success ? "Success" : "Failure");

        FlurryAgent.logEvent(eventName, params);

        EasyTracker.getInstance(App.getInstance()).send(new HitBuilders.EventBuilder(productId, eventName)
                .setLabel(success ? "Success" : "Failure")
                .build());
    }

    public final void check(Screen screen) {
        Logger.log("TRACK_GLOBAL_USER_ACTION", analyticEventName);

        Map<String, String> params = new HashMap<String, String>();

        FlurryAgent.logEvent(analyticEventName, params);

        params.put("ea", analyticEventName);

        EasyTracker.getInstance(App.getInstance()).send(new HitBuilders.EventBuilder(eventCategory, analyticEventName).build());
    }

    /**
     * The status strings here are Success/Fail, unlike the Success/Failure used by
     * checkAnalyticsSubscription, so the two paths report with different wording.
     */
    public final void check(Screen screen, boolean success) {
        Logger.log("TRACK_ANALYTICS_USER_ACTION", analyticEventName);

        Map<String, String> params = new HashMap<String, String>();
        params.put("Status", success ? "Success" : "Fail");

        FlurryAgent.logEvent(analyticEventName, params);

        params.put("ea", analyticEventName);

        EasyTracker.getInstance(App.getInstance()).send(new HitBuilders.EventBuilder(eventCategory, analyticEventName)
                .setLabel(success ? "Success" : "Fail")
                .build());
    }

    /**
     * The Google Analytics category shared by both check overloads.
     */
    private static final String eventCategory = "user action";
    private final String analyticEventName;
}
