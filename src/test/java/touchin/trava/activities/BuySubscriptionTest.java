/*
 * Registers a new user, opens the user screen from the sidebar and buys the monthly subscription
 * through BuyActivity twice: first with no completed purchase, then after
 * InAppBillingService.completeNextPurchase. Granted days are read from TestApp.server(), and
 * device state from Subscription and the views. The last part signs out, then signs in on a new
 * MainActivity to see the days restored from the server.
 */
package touchin.trava.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import touchin.trava.R;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.RegisterRequest;

/** The monthly subscription bought from the user screen: unpaid by default, validated by the server once paid. */
@RunWith(RobolectricTestRunner.class)
public class BuySubscriptionTest {

    /**
     * Reads a TextView's text as a String; the id must name a TextView on the current screen, or
     * the cast fails.
     */
    private String text(final MainActivity main, final int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The button only starts BuyActivity through an intent, so the test builds that activity from
     * the recorded intent and waits until it finishes on its own, whether or not a purchase went
     * through.
     */
    private BuyActivity buyMonth(final MainActivity main) {
        main.findViewById(R.id.iUser_Subscription_1month_button).performClick();
        final Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), intent.getComponent().getClassName());
        final BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
        TestApp.idleUntil(buy::isFinishing, 10000);
        return buy;
    }

    @Test
    public void theMonthlyPurchaseIsValidatedAndShowsTheDaysLeft() throws Exception {
        // RegisterRequest runs synchronously, so the user exists on this app's server and is
        // current before MainActivity is built.
        User.setCurrentUser(new RegisterRequest("buyer", "buyer123", "buyer@example.org", null).executeSync().getUser());
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        // The inner content of the user screen becomes visible only after its load completes,
        // which is why the test waits for it.
        main.findViewById(R.id.sidebar_subscription_unavailable).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.idleUntil(() -> main.findViewById(R.id.iUser_Inner).getVisibility() == View.VISIBLE, 10000);
        assertEquals(main.getString(R.string.iUser_Trial_Text_With_Trial), text(main, R.id.iUser_Trial_Text));
        assertEquals("Цена: бесплатно", text(main, R.id.iUser_Subscription_1month_price));

        buyMonth(main);
        // No purchase was completed this time, so the server granted no days.
        assertEquals(0, TestApp.server().grantedSubscriptionDays("buyer"));

        InAppBillingService.completeNextPurchase();
        buyMonth(main);
        // A completed monthly purchase is worth 30 days on the server.
        assertEquals(30, TestApp.server().grantedSubscriptionDays("buyer"));
        // Pausing and resuming the activity makes the user screen reload, after which the active
        // block and both day counts show 30.
        controller.pause().resume();
        TestApp.idleUntil(() -> main.findViewById(R.id.iUser_Active).getVisibility() == View.VISIBLE, 10000);
        assertEquals("30", text(main, R.id.iUser_Subscription_Days_Left));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sidebar_subscription_available).getVisibility());
        // Only the leading number is checked; the text after it is not.
        assertTrue(text(main, R.id.sidebar_subscription_days_left).startsWith("30 "));

        // signing out ends it on the device; signing in again brings back the server's days
        main.findViewById(R.id.iUser_Logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logging out clears the subscription on the device, while the server still holds the
        // days.
        assertFalse(Subscription.isAvailable());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sidebar_subscription_unavailable).getVisibility());
        // on a new main screen: this profile ignores taps until its last refresh has ended
        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.sidebar_login_button).performClick();
        // The login form exists only after the tap, so the wait is for its OK button to appear.
        TestApp.idleUntil(() -> again.findViewById(R.id.iUser_Auth_Ok) != null, 5000);
        ((TextView) again.findViewById(R.id.iUser_Auth_Login)).setText("buyer");
        ((TextView) again.findViewById(R.id.iUser_Auth_Password)).setText("buyer123");
        again.findViewById(R.id.iUser_Auth_Ok).performClick();
        TestApp.idleUntil(() -> again.findViewById(R.id.sidebar_subscription_available).getVisibility() == View.VISIBLE, 20000);
        // The remaining days come from the server's record, because the device state was cleared
        // at logout.
        assertEquals(30, Subscription.getRemainingDays());
    }
}
