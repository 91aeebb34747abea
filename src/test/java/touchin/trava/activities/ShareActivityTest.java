/*
 * shareIntent walks the UI from the top screen to an album's share drop-down and returns the
 * intent that MainActivity starts for the chosen network; each test then builds ShareActivity from
 * that intent itself. Failures are forced through the static nextError of VKRequest and WebDialog.
 * Results are read from toasts, the retry button, VKApi.posts and whether the activity finishes.
 */
package touchin.trava.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;
import com.vk.sdk.VKAuthActivity;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKApiConst;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import touchin.trava.R;
import touchin.trava.application.App;
import touchin.trava.application.TestApp;
import touchin.trava.fragments.base.BaseFragment;

/** Shares an album from its header's drop-down to VK and Facebook through ShareActivity and the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    /** Opens the first new album from the top, its share drop-down and the given network; returns the share intent. */
    private static Intent shareIntent(final int network) {
        // A new main screen is built on each call, so every share starts from the top screen.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup newAlbums = (ViewGroup) main.findViewById(R.id.fragment_top_new_albums_group);
        // Waits for the new albums to arrive; the first album's first child is tapped next.
        TestApp.idleUntil(() -> newAlbums.getChildCount() > 0, 20000);
        ((ViewGroup) newAlbums.getChildAt(0)).getChildAt(0).performClick();
        // the share action waits until the album's tracks are loaded
        TestApp.idleUntil(() -> main.findViewById(R.id.share_album_btn) != null && tracksShown(main), 20000);
        main.findViewById(R.id.share_album_btn).performClick();
        // The drop-down is the application's latest popup window, and its content view is the list
        // of networks.
        final ListView networks = (ListView) shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
        // Both position and id are the network index, which the tests pass as 0 for VK and 1 for
        // Facebook.
        networks.performItemClick(null, network, network);
        // peek is used while waiting, so the intent stays queued until it is taken once on the
        // next line.
        TestApp.idleUntil(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null, 20000);
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }

    private static boolean tracksShown(final MainActivity main) {
        final BaseFragment album = (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        final ListView tracks = album.findViewByType(ListView.class, album.getView());
        // Header views count toward getCount, so more items than headers means at least one track
        // row is shown; a missing list counts as not shown.
        return tracks != null && tracks.getCount() > tracks.getHeaderViewsCount();
    }

    private static void authorizeVk(final ShareActivity share, final int result) {
        // ShareActivity starts the VK login for a result, and the started intent must target
        // VKAuthActivity.
        final Intent login = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(VKAuthActivity.class.getName(), login.getComponent().getClassName());
        // Delivers the result to ShareActivity as if the login activity had returned it, with an
        // empty data intent; idling then runs whatever that posts.
        shadowOf(share).receiveResult(login, result, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void albumGoesToTheVkWallAfterAFailedTry() {
        final Intent intent = shareIntent(0);
        // The count is taken first because VKApi.posts is static and may already hold posts from
        // earlier tests.
        final int posts = VKApi.posts.size();
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Set before authorization, so the first post after login fails.
        VKRequest.nextError = new VKError("upload failed");
        authorizeVk(share, Activity.RESULT_OK);
        TestApp.idleUntil(() -> ShareActivity.VKONTAKTE_SHARE_ERROR.equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After the failure the retry button is shown and the activity stays open.
        assertEquals(View.VISIBLE, share.findViewById(R.id.tryToShareButton).getVisibility());

        share.findViewById(R.id.tryToShareButton).performClick();
        // Retrying asks for the VK login again and then posts.
        authorizeVk(share, Activity.RESULT_OK);
        TestApp.idleUntil(share::isFinishing, 10000);
        assertEquals(posts + 1, VKApi.posts.size());
        // The post's attachments value must end with the URL_KEY extra carried by the share
        // intent.
        assertTrue(String.valueOf(VKApi.posts.get(posts).get(VKApiConst.ATTACHMENTS)).endsWith(intent.getStringExtra("URL_KEY")));

        final ShareActivity cancelled = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // A cancelled login finishes the activity at once and adds no post.
        authorizeVk(cancelled, Activity.RESULT_CANCELED);
        assertTrue(cancelled.isFinishing());
        assertEquals(posts + 1, VKApi.posts.size());
    }

    @Test
    public void albumGoesToFacebookAfterAFailedTry() {
        final Intent intent = shareIntent(1);
        // Set before the activity is built, because the failure toast appears without any tap, as
        // soon as ShareActivity starts with this intent.
        WebDialog.nextError = new FacebookException("feed failed");
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        TestApp.idleUntil(() -> ShareActivity.FACEBOOK_SHARE_ERROR.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(share.isFinishing());

        share.findViewById(R.id.tryToShareButton).performClick();
        // The retry succeeds and the activity finishes on its own.
        TestApp.idleUntil(share::isFinishing, 10000);

        // Clears the earlier error toast, so the null check below sees only toasts from the
        // cancelled attempt.
        ShadowToast.reset();
        WebDialog.nextError = new FacebookOperationCanceledException("closed by the user");
        final ShareActivity cancelled = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        TestApp.idleUntil(cancelled::isFinishing, 10000);
        // A cancellation by the user finishes the activity without showing any toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
