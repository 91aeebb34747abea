package touchin.trava.actionsproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.TestApp;
import touchin.trava.fragments.AddToPlaylistTest;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.LoginRequest;

/** Ringback tone: an operator user's track actions offer it with its price and set it on the server; others get no offer. */
@RunWith(RobolectricTestRunner.class)
public class RingbackToneTest {

    @Test
    public void operatorUsersSetATracksRingbackTone() throws Exception {
        User.setCurrentUser(new LoginRequest("demo", "demo123").executeSync().getUser());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onQueryTextSubmit("Белые ночи");
        shadowOf(Looper.getMainLooper()).idle();
        final View tracks = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.tracksGroup);
        TestApp.idleUntil(() -> tracks.findViewById(R.id.track_menu_bt) != null, 10000);
        final String offer = main.getString(R.string.set_as_ringtone) + " 25 р.";
        assertFalse(AddToPlaylistTest.offers(tracks.findViewById(R.id.track_menu_bt), offer, false));

        User.setCurrentUser(new LoginRequest("megafon", "megafon123").executeSync().getUser());
        AddToPlaylistTest.pick(tracks.findViewById(R.id.track_menu_bt), offer);
        TestApp.idleUntil(() -> TestApp.server().ringbackTrack("megafon") != null, 10000);
        assertEquals(Integer.valueOf(10011), TestApp.server().ringbackTrack("megafon"));
    }
}
