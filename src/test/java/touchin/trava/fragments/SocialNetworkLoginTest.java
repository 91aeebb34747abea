/*
 * Checks social network sign-in end to end. The login page URL that the WebView loads is fetched
 * over HTTP without following redirects. The Location of that 302 response is handed to the
 * fragment's own WebViewClient. The test passes when the app switches to UserFragment with the
 * expected user signed in and shows the sidebar's signed-in card.
 */
package touchin.trava.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.TestApp;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.LoginBySocialNetworkRequest;

/** Signing in through a social network: the web page's redirect carries the code that signs the user in. */
@RunWith(RobolectricTestRunner.class)
public class SocialNetworkLoginTest {

    /**
     * Depth-first search that returns the first WebView in the view tree, or null when there is
     * none.
     */
    private static WebView findWebView(final View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test in the loop condition skips the loop for plain views, which have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theRedirectsCodeSignsTheUserIn() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sidebar_login_button).performClick();
        // Each click only queues the fragment change, so the main looper is idled before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iUser_Auth_Vkontakte).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment instanceof SocialNetworkLoginFragment);
        final WebView webView = findWebView(fragment.getView());
        final String page = shadowOf(webView).getLastLoadedUrl();
        assertEquals(LoginBySocialNetworkRequest.getRequestUrlString(SocialNetworkType.Vkontakte), page);

        // Redirects are not followed, so the 302 and its Location header can be read directly.
        final HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        final String location = connection.getHeaderField("Location");
        final WebViewClient client = shadowOf(webView).getWebViewClient();
        // The client must let the redirect load in the WebView and not take it over.
        assertFalse(client.shouldOverrideUrlLoading(webView, location));
        webView.loadUrl(location);
        // Calls the client's onPageStarted with the redirect URL by hand, because the test drives
        // the client itself.
        client.onPageStarted(webView, location, null);

        // Sign-in ends when the container shows UserFragment, after which the current user and the
        // sidebar card are checked.
        TestApp.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UserFragment, 10000);
        assertEquals("vk_user", User.getCurrentUser().getLogin());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sidebar_auth_card).getVisibility());
    }
}
