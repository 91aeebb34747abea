/*
 * Runs requests the way the app's screens do: through the fragment shown in MainActivity, its
 * spice manager and its result wrapper. The `run` helper waits on the main looper until a response
 * or a failure arrives. One activity is created on first use and shared by later calls within a
 * test, so the spice manager's cache persists between calls. The tests check parsed data, the
 * server's error messages as cause and toast, and that cached results stay until the cache is
 * cleared.
 */
package touchin.trava.requests.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.TestApp;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.requests.contentrequests.GenresRequest;
import touchin.trava.requests.playlistsrequests.PlaylistCreateRequest;
import touchin.trava.requests.playlistsrequests.PlaylistsRequest;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.LoginRequest;
import touchin.trava.requests.util.ResultRequestWrapper;

/** Requests run through the main screen's own spice manager against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * Created on the first run call, so a test can change state, such as the current user, before
     * the screen opens.
     */
    private MainActivity main;

    /** Runs the request as the shown fragment does; answers the response or the SpiceException. */
    private <T> Object run(final BaseRequestWithResponse<T> request) {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        }
        // A one-element array lets the anonymous callback store its result in a local the waiting
        // lambda can read.
        final Object[] result = new Object[1];
        ((RequestFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .executeRequest(new ResultRequestWrapper<T>(request) {
                    @Override
                    public void onRequestFailure(final SpiceException spiceException) {
                        // The wrapper's own failure handling still runs; the toast checked in the
                        // password test comes from it.
                        super.onRequestFailure(spiceException);
                        result[0] = spiceException;
                    }

                    @Override
                    public void onResultRequestSuccess(final OnResultListener listener, final T response) {
                        result[0] = response;
                    }
                });
        // Null means no callback yet; the loop idles until a callback fills the slot or 20 seconds
        // pass.
        TestApp.idleUntil(() -> result[0] != null, 20000);
        return result[0];
    }

    @Test
    public void genresAreReadFromTheServer() {
        final GenresRequest.Response response = (GenresRequest.Response) run(new GenresRequest());
        assertEquals(5, response.getGenres().size());
        assertEquals("Рок", response.getGenres().get(0).getTitle());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        final LoginRequest request = new LoginRequest("demo", "wrong");
        // RoboSpice's policy with zero retries and zero delay, so the single failure reaches the
        // callback at once instead of after retries.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
        final SpiceException error = (SpiceException) run(request);
        // RoboSpice wraps the network failure in a SpiceException; the server's error is its
        // cause.
        assertTrue(error.getCause() instanceof TravaServerException);
        assertEquals("Неверный логин или пароль", error.getCause().getMessage());
        assertEquals("Неверный логин или пароль", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearedPlaylistsCacheShowsTheNewList() throws Exception {
        // signed in before the main screen opens, whose sign-in handler clears this cache too
        User.setCurrentUser(new LoginRequest("demo", "demo123").executeSync().getUser());
        final int before = ((PlaylistsRequest.Response) run(new PlaylistsRequest())).getPlaylists().size();
        new PlaylistCreateRequest(null, "Новый").executeSync();
        // The second run returns the cached list, so the playlist just created on the server does
        // not appear yet.
        assertEquals(before, ((PlaylistsRequest.Response) run(new PlaylistsRequest())).getPlaylists().size());
        // get() waits for the cache removal to finish before the next run, which must then fetch
        // the list again.
        main.getSpiceRemoteManager().removeDataFromCache(PlaylistsRequest.class).get();
        assertEquals(before + 1, ((PlaylistsRequest.Response) run(new PlaylistsRequest())).getPlaylists().size());
    }
}
