/*
 * Puts the app's global state where a UI test needs it. signIn registers a fresh account and makes
 * it the current user. subscribe buys a month through BuyActivity and waits until the refreshed
 * key shows an available subscription. openFirstNewAlbum drives MainActivity to an album's filled
 * track list. Every wait goes through TestApp.idleUntil with a 20 s limit, so a step that never
 * completes fails the test instead of hanging it.
 */
package touchin.trava.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;

import java.io.IOException;

import org.robolectric.Robolectric;

import touchin.trava.MarketSettings;
import touchin.trava.R;
import touchin.trava.activities.BuyActivity;
import touchin.trava.activities.MainActivity;
import touchin.trava.fragments.AlbumFragment;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.RegisterRequest;
import touchin.trava.requests.util.TOUpdateRequest;

/** A test's user as the app gets one: registered and signed in through RegisterRequest, subscribed only through a store purchase. */
public final class TestUser {

    private TestUser() {
    }

    /** A new user each time: the server keeps its users' subscriptions for the whole run. */
    public static User signIn() throws IOException {
        // System.nanoTime gives each call a login not yet registered in this run, "listener"
        // followed by the nanosecond count, and the mail address reuses it so both stay unique.
        final String login = "listener" + System.nanoTime();
        final User user = new RegisterRequest(login, "secret1", login + "@mail.example", null).executeSync().getUser();
        // The user is made the current user, not only returned, so the steps that follow see it
        // signed in.
        User.setCurrentUser(user);
        return user;
    }

    /** Buys a month in BuyActivity (the store stand-in completes the purchase, the server validates it), then refreshes the key as the player does. */
    public static void subscribe() {
        // The purchase is armed before BuyActivity is set up so the purchase the activity starts
        // is completed; the activity finishing is the sign that the purchase ended.
        InAppBillingService.completeNextPurchase();
        final BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, new Intent(App.getInstance(), BuyActivity.class)
                .putExtra("IN_APP_KEY", MarketSettings.InApp.Monthly)).setup().get();
        TestApp.idleUntil(buy::isFinishing, 20000);
        // The key refresh is sent through the player service's spice manager; the wait that
        // follows ends only once Subscription reports itself available, which shows the refresh
        // has landed.
        new TOUpdateRequest(App.getInstance().getMediaPlayerService().getSpiceRemoteManager()).execute();
        TestApp.idleUntil(Subscription::isAvailable, 20000);
    }

    /** Opens the first new album of the top screen; returns its track list once filled. */
    public static ListView openFirstNewAlbum(MainActivity main) {
        final ViewGroup newAlbums = (ViewGroup) main.findViewById(R.id.fragment_top_new_albums_group);
        // The new-albums group fills asynchronously, and clicking before a child exists would
        // throw, because getChildAt(0) returns null.
        TestApp.idleUntil(() -> newAlbums.getChildCount() > 0, 20000);
        ((ViewGroup) newAlbums.getChildAt(0)).getChildAt(0).performClick();
        // Idling the main looper runs the fragment transaction the click posted, so the container
        // then holds AlbumFragment rather than the top screen.
        shadowOf(Looper.getMainLooper()).idle();
        final AlbumFragment album = (AlbumFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        final ListView list = album.findViewByType(ListView.class, album.getView());
        // The adapter counts header and footer rows too, so the list counts as filled only when
        // its count exceeds them; with one header and no footer, a count of 1 still means no
        // tracks.
        TestApp.idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 20000);
        return list;
    }
}
