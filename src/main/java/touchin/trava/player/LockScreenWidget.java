/*
 * Builds the regular lock screen player as RemoteViews from the player state, current track and
 * cover. It fills the shared controls, sets a rounded cover and, when a cover exists, a blurred
 * copy behind it, then the title, artist and a play or pause icon. Each generated bitmap is
 * recycled on the app's post handler after one second. createWidgetLayout produces the stopped,
 * trackless default.
 */
package touchin.trava.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import touchin.trava.R;
import touchin.trava.application.App;
import touchin.trava.player.base.BasePlayerWidget;
import touchin.trava.util.base.ITrack;
import touchin.trava.views.Helpers;

public class LockScreenWidget extends BasePlayerWidget {

    public static RemoteViews createLockScreenWidget(Context context, PlayerState playerState, ITrack currentTrack, Bitmap cover) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.player_lock_screen);

        updatePlayerControls(remoteView, playerState, currentTrack);

        // Unlike the blur below, this runs even when cover is null, as in createWidgetLayout.
        final Bitmap reflectedBitmap = Helpers.roundCover(context, cover, R.drawable.default_cover_big_rounded_top, R.drawable.cover_reflection_rounded);
        remoteView.setImageViewBitmap(R.id.cover, reflectedBitmap);
        // The returned views hold this bitmap, so they must be applied or sent within the second
        // before it is recycled.
        App.getInstance().getPostHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reflectedBitmap.recycle();
            }
        }, 1000);

        remoteView.setTextViewText(R.id.track_name, currentTrack != null ? currentTrack.getTitle() : "MusicPlayer.example");
        // No track gives the placeholder title and an empty artist.
        remoteView.setTextViewText(R.id.artist_name, currentTrack != null ? currentTrack.getAlbum().getArtist().getName() : "");

        // The blurred background is only made from a real cover.
        if (cover != null) {
            final Bitmap blured = Helpers.blurBitmap(context, cover, 25);
            remoteView.setImageViewBitmap(R.id.cover_blur, blured);
            App.getInstance().getPostHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    blured.recycle();
                }
            }, 1000);
        }

        // Waiting and Playing show pause, Stopped and Paused show play.
        switch (playerState) {
            case Stopped:
                remoteView.setImageViewResource(R.id.play_button, R.drawable.lockscreen_play);
                break;
            case Waiting:
                remoteView.setImageViewResource(R.id.play_button, R.drawable.lockscreen_pause);
                break;
            case Paused:
                remoteView.setImageViewResource(R.id.play_button, R.drawable.lockscreen_play);
                break;
            case Playing:
                remoteView.setImageViewResource(R.id.play_button, R.drawable.lockscreen_pause);
                break;
        }
        return remoteView;
    }

    @Override
    protected RemoteViews createWidgetLayout(Context context) {
        return createLockScreenWidget(context, PlayerState.Stopped, null, null);
    }
}
