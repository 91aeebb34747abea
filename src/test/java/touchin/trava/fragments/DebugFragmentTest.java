/*
 * Robolectric test of the debug screen: it logs a user in synchronously, waits for the push
 * registration id and statistic key, then opens the screen through the options-menu handler. It
 * checks the shown ids against Settings and the current user, sends a test push and clears the
 * stored session.
 */
package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.TestApp;
import touchin.trava.database.DbManager;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.LoginRequest;
import touchin.trava.util.Settings;

/** The debug screen, reached through MainActivity's action_debug handler. */
@RunWith(RobolectricTestRunner.class)
public class DebugFragmentTest {

    private static String text(final View root, final int id) {
        // String.valueOf turns the view's text into a String and would also accept a null text.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    @Test
    public void showsIdsSendsAPushAndClearsTheSession() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logs in synchronously and installs the result as current user, so the debug screen has
        // an id and session to show.
        User.setCurrentUser(new LoginRequest("demo", "demo123").executeSync().getUser());
        // The registration id and statistic key are filled asynchronously after start-up, so they
        // are awaited before being compared.
        TestApp.idleUntil(() -> Settings.getRegistrationId() != null && Settings.getStatisticKey() != null, 20000);

        // A menu item built in code with id action_debug goes through the same handler as a tap in
        // the action bar.
        main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.action_debug, 0, 0, "debug"));
        TestApp.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DebugFragment, 5000);
        final View debug = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        final User user = User.getCurrentUser();
        assertEquals(Settings.getRegistrationId(), text(debug, R.id.push_id));
        // The statistic key is not compared as a String, so it goes through String.valueOf like
        // the field's text.
        assertEquals(String.valueOf(Settings.getStatisticKey()), text(debug, R.id.statistic_key));
        assertEquals(String.valueOf(user.getId()), text(debug, R.id.user_id));
        assertEquals(user.getSessionId(), text(debug, R.id.user_session_id));
        assertFalse(user.getSessionId().isEmpty());

        debug.findViewById(R.id.push_send).performClick();
        TestApp.idleUntil(() -> "PUSH SEND SUCCESS".equals(ShadowToast.getTextOfLatestToast()), 10000);

        debug.findViewById(R.id.clear_sessoin).performClick();
        // The session is read back from the database rather than the in-memory user; the first row
        // is taken because only one user was stored.
        assertEquals("", DbManager.Instance.getDbTable(User.class).queryForAll().get(0).getSessionId());
    }
}
