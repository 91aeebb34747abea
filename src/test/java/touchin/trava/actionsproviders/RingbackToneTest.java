/*
 * Logs a user in through a synchronous request, drives MainActivity's search or saved-music
 * screens and opens a track's action menu through AddToPlaylistTest helpers. Each test then polls
 * TestApp's server until it records the ringback choice for the operator login. The first test
 * depends on the menu reflecting whoever is the current user at the moment of the tap. idleUntil
 * lets background requests post their results back to the main looper.
 */
package touchin.trava.actionsproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.TestApp;
import touchin.trava.fragments.AddToPlaylistTest;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.LoginRequest;
import touchin.trava.requests.userrequests.SubscribeTariffRequest;
import touchin.trava.requests.userrequests.UnsubscribeTariffRequest;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.SavedTrack;

/** Ringback tone: an operator user's track actions offer it with its price (saved tracks ask the server) and set it; others get no offer. */
@RunWith(RobolectricTestRunner.class)
public class RingbackToneTest {

    @Test
    public void operatorUsersSetATracksRingbackTone() throws Exception {
        // executeSync runs the login on this thread, so the user is current before the activity is
        // built.
        User.setCurrentUser(new LoginRequest("demo", "demo123").executeSync().getUser());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onQueryTextSubmit("Белые ночи");
        // Submitting the query only posts work, and idling the main looper runs it before the
        // container's fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        final View tracks = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.tracksGroup);
        // Rows appear only after the search response arrives, so this waits for the first track's
        // menu button.
        TestApp.idleUntil(() -> tracks.findViewById(R.id.track_menu_bt) != null, 10000);
        // The entry is matched by its full text: the label plus the price with its currency
        // suffix.
        final String offer = main.getString(R.string.set_as_ringtone) + " 25 р.";
        assertFalse(AddToPlaylistTest.offers(tracks.findViewById(R.id.track_menu_bt), offer, false));

        // Only the current user changes; the same activity and row are reused, and the next tap
        // must now show the offer.
        User.setCurrentUser(new LoginRequest("megafon", "megafon123").executeSync().getUser());
        AddToPlaylistTest.pick(tracks.findViewById(R.id.track_menu_bt), offer);
        // The choice reaches the server asynchronously; polling stops once the server holds any
        // track for this login, and the next line checks which one.
        TestApp.idleUntil(() -> TestApp.server().ringbackTrack("megafon") != null, 10000);
        assertEquals(Integer.valueOf(10011), TestApp.server().ringbackTrack("megafon"));
    }

    @Test
    public void aSavedTracksActionsAskTheServerForThePrice() throws Exception {
        User.setCurrentUser(new LoginRequest("megafon", "megafon123").executeSync().getUser());
        new SubscribeTariffRequest().executeSync();
        // processOperatorQueue runs so that the server has handled the subscription before the
        // profile load below.
        TestApp.server().processOperatorQueue();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the profile starts the refresh that the next line waits on.
        main.findViewById(R.id.action_view_user_profile_button).performClick();
        TestApp.idleUntil(Subscription::isAvailable, 10000);
        main.onQueryTextSubmit("Шторм");
        shadowOf(Looper.getMainLooper()).idle();
        final View tracks = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.tracksGroup);
        TestApp.idleUntil(() -> tracks.findViewById(R.id.track_menu_bt) != null, 10000);
        AddToPlaylistTest.pick(tracks.findViewById(R.id.track_menu_bt), main.getString(R.string.add_to_music));
        TestApp.idleUntil(SavedMusic::haveMusic, 10000); // a list loaded before the track is stored would miss it

        main.findViewById(R.id.action_view_user_music_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and the item
        // id, so this finds the first page's fragment and then its track list.
        final ListView saved = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragment_content_view_pager + ":0").getView().findViewById(R.id.lv_tracks);
        // the device's own tracks are listed too
        TestApp.idleUntil(() -> savedRow(saved) >= 0, 20000);
        // The row view is built straight from the adapter with no convertView instead of being
        // taken from the list's children; a saved track's entry uses the rbt label and its own
        // price.
        AddToPlaylistTest.pick(saved.getAdapter().getView(savedRow(saved), null, saved).findViewById(R.id.track_menu_bt), main.getString(R.string.rbt) + " 30 р.");
        TestApp.idleUntil(() -> Integer.valueOf(10021).equals(TestApp.server().ringbackTrack("megafon")), 10000);
        // Ends the tariff on the server again and lets the operator queue apply it.
        new UnsubscribeTariffRequest().executeSync();
        TestApp.server().processOperatorQueue();
    }

    private static int savedRow(final ListView list) {
        // The adapter is rechecked on every pass, so polling before it is set returns -1 instead
        // of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Rows of other types are skipped, and the first SavedTrack found wins.
            if (list.getAdapter().getItem(i) instanceof SavedTrack) {
                return i;
            }
        }
        return -1;
    }
}
