/*
 * Robolectric test of an operator subscriber on mobile data. It fakes the SIM operator and an
 * active mobile connection, so the login screen signs in without a form and offers the tariff
 * option. Activating it queues a request, which the test server processes. After a pause and
 * resume the option shows as pending, with three channels. settle is called before every tap that
 * follows a refresh, since the screen ignores taps while its chained refreshes run.
 */
package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.requests.responses.data.User;

/** An operator user on mobile data: auto login, the tariff option queued on and off, and its channels. */
@RunWith(RobolectricTestRunner.class)
public class OperatorTariffTest {

    private static String text(final View view, final int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lets the screen's chained refreshes finish: a tap is ignored while one runs. */
    private static void settle() {
        // Waits by wall clock: idleUntil keeps running the looper until 1.5 s have passed, well
        // inside its 5 s limit.
        final long end = System.currentTimeMillis() + 1500;
        TestApp.idleUntil(() -> System.currentTimeMillis() > end, 5000);
    }

    @Test
    public void autoLoginThenTariffOptionAndChannels() {
        // A set operator code and a connected mobile network are the conditions the test gives the
        // app to take the operator login path.
        shadowOf((TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("25002");
        final NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        final ConnectivityManager connectivity = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        main.findViewById(R.id.sidebar_login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View view = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // The user block becomes visible only after the automatic login has finished, so both are
        // awaited together.
        TestApp.idleUntil(() -> User.isAuthorized() && view.findViewById(R.id.iUser_Inner).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, view.findViewById(R.id.iUser_TO_ActivateAvailable).getVisibility());
        // The login is the operator account's, which shows no form was filled.
        assertEquals("megafon", User.getCurrentUser().getLogin());
        assertEquals("Подключить тарифную опцию", text(view, R.id.iUser_TO_ButtonActivate));

        view.findViewById(R.id.iUser_TO_ButtonActivate).performClick();
        // A queued request changes the button's label and disables it until the queue is handled.
        TestApp.idleUntil(() -> "Запрос в очереди".equals(text(view, R.id.iUser_TO_ButtonActivate)), 10000);
        assertFalse(view.findViewById(R.id.iUser_TO_ButtonActivate).isEnabled());

        // Processing the server queue alone does not update the screen; pausing and resuming makes
        // it load the new state.
        TestApp.server().processOperatorQueue();
        controller.pause().resume();
        final ViewGroup channels = (ViewGroup) view.findViewById(R.id.iUser_Channels);
        TestApp.idleUntil(() -> channels.getChildCount() == 3, 10000);
        assertEquals(View.VISIBLE, view.findViewById(R.id.iUser_TO_WillBeActivated).getVisibility());
        assertEquals("Отключить тарифную опцию", text(view, R.id.iUser_TO_ButtonDeactivate));
        // With the option on, the sidebar shows "ТО" where the subscription days are shown.
        assertEquals("ТО", text(main.findViewById(R.id.sidebar_container), R.id.sidebar_subscription_days_left));
        assertEquals("Активный канал", text(channels.getChildAt(0), R.id.iUser_Channel_Button));
        assertEquals("Спокойный вечер", text(channels.getChildAt(1), R.id.iUser_Channel_Name));

        settle();
        channels.getChildAt(1).findViewById(R.id.iUser_Channel_Button).performClick();
        // The list is rebuilt after the tap, so the wait also requires all three channels before
        // reading the second one's label.
        TestApp.idleUntil(() -> channels.getChildCount() == 3 && "Активный канал".equals(text(channels.getChildAt(1), R.id.iUser_Channel_Button)), 10000);
        // Only one channel is active: the first one now offers "Подключить" again.
        assertEquals("Подключить", text(channels.getChildAt(0), R.id.iUser_Channel_Button));

        settle();
        // Deactivating is queued the same way as activating and disables its own button.
        view.findViewById(R.id.iUser_TO_ButtonDeactivate).performClick();
        TestApp.idleUntil(() -> "Запрос в очереди".equals(text(view, R.id.iUser_TO_ButtonDeactivate)), 10000);
        assertFalse(view.findViewById(R.id.iUser_TO_ButtonDeactivate).isEnabled());
    }
}
