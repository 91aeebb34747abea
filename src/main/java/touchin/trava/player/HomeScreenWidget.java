/*
 * Builds the home screen player widget as RemoteViews from the player state, the current track and
 * its cover. createHomeScreenWidget fills in the shared controls, click intents, a rounded cover,
 * title and artist texts and a play or pause icon. createWidgetLayout uses it with a stopped
 * player and no track to give the initial widget.
 */
package touchin.trava.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.player.base.BasePlayerWidget;
import touchin.trava.util.base.ITrack;
import touchin.trava.views.Helpers;

public class HomeScreenWidget extends BasePlayerWidget {

    public static RemoteViews createHomeScreenWidget(Context context, PlayerState playerState, ITrack currentTrack, Bitmap cover) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.player_home_screen);

        updatePlayerControls(remoteView, playerState, currentTrack);

        // Tapping the cover opens MainActivity, and tapping the queue button opens it with the
        // "TrackList" argument.
        remoteView.setOnClickPendingIntent(R.id.cover, MainActivity.getActivityStartIntent(context));
        remoteView.setOnClickPendingIntent(R.id.play_queue, MainActivity.getActivityStartIntent(context, "TrackList"));

        // cover can be null here, since createWidgetLayout passes null.
        final Bitmap reflectedBitmap = Helpers.roundCover(context, cover, R.drawable.default_cover_big_rounded_top, R.drawable.cover_reflection_rounded);
        remoteView.setImageViewBitmap(R.id.cover, reflectedBitmap);
        // The rounded bitmap held by the returned views is recycled one second after creation, so
        // the views must be applied or sent before then.
        App.getInstance().getPostHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reflectedBitmap.recycle();
            }
        }, 1000);

        remoteView.setTextViewText(R.id.track_name, currentTrack != null ? currentTrack.getTitle() : "MusicPlayer.example");
        // Without a track the title shows a placeholder and the artist is left empty.
        remoteView.setTextViewText(R.id.artist_name, currentTrack != null ? currentTrack.getAlbum().getArtist().getName() : "");

        // INVISIBLE rather than GONE keeps the separator's space, so the layout does not shift
        // when a track appears.
        remoteView.setViewVisibility(R.id.songTitleSeparator, currentTrack != null ? View.VISIBLE : View.INVISIBLE);

        // Waiting shows the pause icon like Playing, so a buffering track reads as active; Stopped
        // and Paused both show play.
        switch (playerState) {
            case Stopped:
                remoteView.setImageViewResource(R.id.play_button, R.drawable.small_player_play);
                break;
            case Waiting:
                remoteView.setImageViewResource(R.id.play_button, R.drawable.small_player_pause);
                break;
            case Paused:
                remoteView.setImageViewResource(R.id.play_button, R.drawable.small_player_play);
                break;
            case Playing:
                remoteView.setImageViewResource(R.id.play_button, R.drawable.small_player_pause);
                break;
        }
        return remoteView;
    }

    @Override
    protected RemoteViews createWidgetLayout(Context context) {
        return createHomeScreenWidget(context, PlayerState.Stopped, null, null);
    }
}
