/*
 * Robolectric test of registration from the profile screen and password recovery. fill types text
 * into fields of the current screen by id, taps a button and drains the main looper. register
 * fills the whole form and waits for a given toast. The form is first sent with one bad value at a
 * time, then with valid values. After logout, recovery sends a mail whose last word is the new
 * password, and signing in with it must succeed.
 */
package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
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
import touchin.trava.requests.responses.data.User;

/** Registering from the profile screen with the form's checks, then recovering the password by mail and signing in with it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndRecoverPasswordTest {

    private MainActivity main;

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Arguments alternate field id and text; with none it only taps the button, which is how plain
     * navigation taps are done here.
     */
    private void fill(final int button, final Object... idsAndTexts) {
        final View view = current().getView();
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) view.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        view.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void register(final String name, final String password, final String repeat, final String email, final String toast) {
        // Every call refills the phone with a valid number, so only the field under test is wrong.
        fill(R.id.button_register, R.id.login_edittext, name, R.id.password_edittext, password, R.id.password_edittext_repeat, repeat,
                R.id.email_edittext, email, R.id.phone_number_edittext, "+7 (912) 345-67-89");
        TestApp.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void registersThenRecoversThePasswordByMail() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sidebar_login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fill(R.id.iUser_Auth_Register);
        assertTrue(current() instanceof RegisterFragment);
        // A blank name is refused before the password checks run.
        register(" ", "secret1", "secret1", "new@example.org", main.getString(R.string.name_not_input));
        register("newuser", "short", "short", "new@example.org", main.getString(R.string.password_length));
        // A password equal to the name is refused even though it is long enough.
        register("newuser", "newuser", "newuser", "new@example.org", main.getString(R.string.name_password_equality));
        register("newuser", "secret1", "secret2", "new@example.org", main.getString(R.string.password_not_equal));
        register("newuser", "secret1", "secret1", "new@example", main.getString(R.string.wrong_email_format));
        // All local checks pass here, so the error comes from the server: the login "demo" is
        // taken.
        register("demo", "secret1", "secret1", "new@example.org", "Пользователь с таким логином уже существует");
        // Only the phone is changed; the other fields keep the last values typed. The toast is
        // read at once, with no wait, so the phone check runs on the device.
        for (String phone : new String[]{"12345", "8 912 345#67 89"}) {
            fill(R.id.button_register, R.id.phone_number_edittext, phone);
            assertEquals(main.getString(R.string.wrong_phone_format), ShadowToast.getTextOfLatestToast());
        }
        // The same values as the duplicate case but with a free login, which registers and opens
        // the profile screen.
        register("newuser", "secret1", "secret1", "new@example.org", main.getString(R.string.register_success));
        TestApp.idleUntil(() -> current() instanceof UserFragment, 10000);
        assertEquals("newuser", User.getCurrentUser().getLogin());

        fill(R.id.iUser_Logout);
        fill(R.id.iUser_Auth_LostPassword);
        assertTrue(current() instanceof RecoverPasswordFragment);
        // A blank email is refused before any request is sent.
        fill(R.id.sendBtn, R.id.emailField, " ");
        assertEquals(main.getString(R.string.login_email_missing), ShadowToast.getTextOfLatestToast());
        fill(R.id.sendBtn, R.id.emailField, "new@example.org");
        TestApp.idleUntil(() -> current() instanceof UserFragment, 10000);
        // The test server keeps mail sent to each address; the first mail to the new address is
        // the recovery one.
        final String mail = TestApp.server().sentMails("new@example.org").get(0);
        // The new password is the text after the mail's last space.
        fill(R.id.iUser_Auth_Ok, R.id.iUser_Auth_Login, "newuser", R.id.iUser_Auth_Password, mail.substring(mail.lastIndexOf(' ') + 1));
        TestApp.idleUntil(User::isAuthorized, 10000);
    }
}
