/*
 * Checks sign-in from the sidebar's profile item with the login form, then sign-out. Empty or too
 * short input is rejected with a local toast, and a wrong password is rejected by the server. The
 * right credentials must update the profile page, the sidebar cards, the miniplayer tooltip and
 * the title. The sign-out waits until the sign-in's statistic event has been sent or stored.
 */
package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import touchin.trava.statistic.UserAction;
import touchin.trava.statistic.UserActionStatistic;

/** Signing in from the sidebar's profile item with the login form, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    /**
     * Built once in the test and used by login and text.
     */
    private MainActivity main;

    /**
     * Fills the form in the fragment currently in the container, taps OK, idles the main looper
     * and returns the form's root view for later checks.
     */
    private View login(final String login, final String password) {
        final View view = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        ((TextView) view.findViewById(R.id.iUser_Auth_Login)).setText(login);
        ((TextView) view.findViewById(R.id.iUser_Auth_Password)).setText(password);
        view.findViewById(R.id.iUser_Auth_Ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private String text(final int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void signsInWithLoginAndPasswordAndSignsOut() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sidebar_login_button).performClick();
        TestApp.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UserFragment, 5000);
        // While signed out, the miniplayer asks the user to sign in before playing.
        assertEquals(main.getString(R.string.miniplayer_login_to_play), text(R.id.miniplayer_tooltip));

        // An empty login is refused before any request, with a toast.
        login("", "demo123");
        assertEquals(main.getString(R.string.toast_Authorize_LoginIsEmpty), ShadowToast.getTextOfLatestToast());
        // A four-character password is refused as too short, again with a local toast.
        login("demo", "demo");
        assertEquals(main.getString(R.string.toast_Authorize_PasswordLengthShort), ShadowToast.getTextOfLatestToast());
        // Well-formed input goes to the server, whose refusal arrives later as a toast, so the
        // test waits for it.
        login("demo", "wrong-password");
        TestApp.idleUntil(() -> "Неверный логин или пароль".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(User.isAuthorized());

        final View view = login("demo", "demo123");
        // The signed-in page is ready once the iUser_Inner block is visible.
        TestApp.idleUntil(() -> view.findViewById(R.id.iUser_Inner).getVisibility() == View.VISIBLE, 10000);
        assertEquals("demo", User.getCurrentUser().getLogin());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iUser_Auth).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iUser_Subscription).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sidebar_auth_card).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.sidebar_noauth_card).getVisibility());
        // Signed in without a subscription, the miniplayer now asks for a subscription.
        assertEquals(main.getString(R.string.miniplayer_subscribe_to_play), text(R.id.miniplayer_tooltip));
        assertTrue(text(R.id.iUser_Name).length() > 0);
        assertEquals("Профиль", main.getSupportActionBar().getTitle().toString());
        // the profile can show before the sign-in's own requests are through (they end by recording the success): no sign-out under them
        final String success = String.valueOf(UserAction.AuthorizeSuccess.getId());
        // The success event counts whether it already reached the server or is still in the local
        // UserActionStatistic table.
        TestApp.idleUntil(() -> TestApp.server().statisticEvents().stream().anyMatch(e -> success.equals(e.get("actionid")))
                || !DbManager.Instance.getDbTable(UserActionStatistic.class).queryForEq("actionId", success).isEmpty(), 20000);

        view.findViewById(R.id.iUser_Logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sign-out must clear the user and restore every signed-out view, tooltip and title.
        assertFalse(User.isAuthorized());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iUser_Unauth).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sidebar_noauth_card).getVisibility());
        assertEquals(main.getString(R.string.miniplayer_login_to_play), text(R.id.miniplayer_tooltip));
        assertEquals("Авторизация", main.getSupportActionBar().getTitle().toString());
    }
}
