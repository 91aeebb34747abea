/*
 * Builds and pushes the player's RemoteViews for home-screen and lock-screen widgets and for the
 * slider control, using the current PlayerState and track. updateAllWidgets queues work that loads
 * one album cover bitmap, hands it to each widget class's builder, and then recycles it.
 * updatePlayerControls wires the prev, play/pause and next buttons to PlayerService commands, and
 * both the widget builders and createSlider use it. Subclasses supply only the first layout that
 * onEnabled shows.
 */
package touchin.trava.player.base;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import touchin.trava.R;
import touchin.trava.application.App;
import touchin.trava.devicemusic.DeviceMusic;
import touchin.trava.devicemusic.DeviceTrack;
import touchin.trava.player.HomeScreenWidget;
import touchin.trava.player.LockScreenBigWidget;
import touchin.trava.player.LockScreenWidget;
import touchin.trava.player.PlayerService;
import touchin.trava.player.PlayerState;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.util.ImageStorage;
import touchin.trava.util.Settings;
import touchin.trava.util.base.ITrack;

public abstract class BasePlayerWidget extends AppWidgetProvider {
    /**
     * Package-visible monitor that keeps the widget build-and-push step from running at the same
     * time as any other code that takes this lock.
     */
    static final Object WIDGET_UPDATE_LOCK = new Object();
    /** Runs the background widget updates one after another, in the order they were asked for. */
    private static final ExecutorService WIDGET_UPDATE_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Broadcast action sent by onEnabled once a provider's first layout has been pushed.
     */
    public static final String WIDGET_ADDED = "WIDGET_ADDED";

    /**
     * Returns null when there is no track or no cover is found; otherwise returns a bitmap that
     * the caller owns and must recycle.
     */
    static Bitmap loadAlbumImage(ITrack track) {
        Bitmap result = null;
        if (track != null) {
            File image = null;
            if (track instanceof DeviceTrack) {
                result = DeviceMusic.getAlbumCover(((DeviceTrack) track).getAlbum());
            } else {
                // For non-device tracks the album is cast to Album, so such tracks must carry one.
                // The widget-size URL is looked up first in the app's own disk cache and then in
                // the image loader's.
                image = ImageStorage.getInstance().getDiskCache().get(((Album) track.getAlbum()).getImageUrlParameters().getWidgetImageSizeUrl());
                if (image == null || !image.exists()) {
                    image = ImageLoader.getInstance().getDiskCache().get(((Album) track.getAlbum()).getImageUrlParameters().getWidgetImageSizeUrl());
                }

                if (image != null && image.exists()) {
                    result = BitmapFactory.decodeFile(image.getPath());
                }
            }
            // The longer side is scaled down to this limit and the aspect ratio is kept. For
            // example, with a limit of 200, a 400x300 cover gets scale 0.5 and becomes 200x150.
            // Smaller images are left as they are.
            int widgetImageSize = Math.min(Settings.MAX_IMAGE_SIZE, Settings.WIDGET_IMAGE_SIZE);
            if (result != null && (result.getHeight() > widgetImageSize || result.getWidth() > widgetImageSize)) {
                float scale;
                if (result.getHeight() >= result.getWidth()) {
                    scale = widgetImageSize / (float) result.getHeight();
                } else {
                    scale = widgetImageSize / (float) result.getWidth();
                }

                Bitmap original = result;

                result = Bitmap.createScaledBitmap(result, (int) (result.getWidth() * scale),
                        (int) (result.getHeight() * scale), false);

                // The full-size bitmap is freed right away, because only the scaled copy is
                // returned.
                original.recycle();
            }
        }
        return result;
    }

    public static void updateAllWidgets(final Context context, final PlayerState state, final ITrack track) {
        // Each call queues the update on a background thread, because cover loading reads and
        // decodes files. The method returns at once; the last call's state is applied last.
        WIDGET_UPDATE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (WIDGET_UPDATE_LOCK) {
                    AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                    ComponentName homeWidgetClass = new ComponentName(context, HomeScreenWidget.class);
                    int[] homeWidgetIds = widgetManager.getAppWidgetIds(homeWidgetClass);
                    ComponentName lockWidgetClass = new ComponentName(context, LockScreenWidget.class);
                    int[] lockWidgetIds = widgetManager.getAppWidgetIds(lockWidgetClass);
                    ComponentName lockBigWidgetClass = new ComponentName(context, LockScreenBigWidget.class);
                    int[] lockBigWidgetIds = widgetManager.getAppWidgetIds(lockBigWidgetClass);

                    // The cover is decoded only when at least one widget of the three kinds is
                    // placed, so an update with no widgets does no file work.
                    if (homeWidgetIds.length > 0 || lockWidgetIds.length > 0 || lockBigWidgetIds.length > 0) {
                        Bitmap image = loadAlbumImage(track);

                        if (homeWidgetIds.length > 0) {
                            widgetManager.updateAppWidget(homeWidgetIds,
                                    HomeScreenWidget.createHomeScreenWidget(context, state, track, image));
                        }

                        if (lockWidgetIds.length > 0) {
                            widgetManager.updateAppWidget(lockWidgetIds,
                                    LockScreenWidget.createLockScreenWidget(context, state, track, image));
                        }

                        if (lockBigWidgetIds.length > 0) {
                            widgetManager.updateAppWidget(lockBigWidgetIds,
                                    LockScreenBigWidget.createLockScreenBigWidget(context, state, track, image));
                        }

                        // The one shared bitmap is recycled only after all three update calls have
                        // received it.
                        if (image != null) {
                            image.recycle();
                        }
                    }
                }
            }
        });
    }

    /**
     * Prev and Next are enabled only when there is a track. Play/pause is disabled only in the
     * Waiting state. This method sets no icons; callers choose the play or pause image.
     */
    public static void updatePlayerControls(RemoteViews widgetView, PlayerState state, ITrack track) {
        widgetView.setOnClickPendingIntent(R.id.buttonPrev,
                PlayerService.getServiceCommand(PlayerService.Command.Prev));
        widgetView.setOnClickPendingIntent(R.id.buttonPlayPause,
                PlayerService.getServiceCommand(PlayerService.Command.PlayOrPause));
        widgetView.setOnClickPendingIntent(R.id.buttonNext,
                PlayerService.getServiceCommand(PlayerService.Command.Next));

        widgetView.setBoolean(R.id.buttonPrev, "setEnabled", track != null);
        widgetView.setBoolean(R.id.buttonNext, "setEnabled", track != null);

        switch (state) {
            case Playing:
                widgetView.setBoolean(R.id.buttonPlayPause, "setEnabled", true);
                break;
            case Paused:
            case Stopped:
                widgetView.setBoolean(R.id.buttonPlayPause, "setEnabled", true);
                break;
            case Waiting:
                widgetView.setBoolean(R.id.buttonPlayPause, "setEnabled", false);
                break;
        }
    }

    /**
     * Unlike loadAlbumImage, this reads the title and artist from the track directly, so it needs
     * a non-null track.
     */
    public static RemoteViews createSlider(Context context, PlayerState state, ITrack track) {
        RemoteViews result = new RemoteViews(context.getPackageName(), R.layout.slider_player_control);

        final Bitmap bitmap = loadAlbumImage(track);
        if (bitmap != null) {
            result.setImageViewBitmap(R.id.sliderCoverImage, bitmap);
            // The cover is recycled one second later on the app's handler, not at once, because
            // the RemoteViews holding it is still returned to the caller.
            App.getInstance().getPostHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bitmap.recycle();
                }
            }, 1000);
        } else {
            result.setImageViewResource(R.id.sliderCoverImage, R.drawable.default_album_image);
        }

        result.setTextViewText(R.id.sliderTitle, track.getTitle());
        result.setTextViewText(R.id.sliderArtist, track.getAlbum().getArtist().getName());
        result.setOnClickPendingIntent(R.id.sliderInfo,
                PlayerService.getServiceCommand(PlayerService.Command.Idle));

        updatePlayerControls(result, state, track);

        // Waiting shows the pause icon, the same as Playing, while updatePlayerControls disables
        // the button in that state.
        switch (state) {
            case Playing:
                result.setImageViewResource(R.id.buttonPlayPause, R.drawable.pause);
                break;
            case Paused:
            case Stopped:
                result.setImageViewResource(R.id.buttonPlayPause, R.drawable.play);
                break;
            case Waiting:
                result.setImageViewResource(R.id.buttonPlayPause, R.drawable.pause);
                break;
        }

        return result;
    }

    protected abstract RemoteViews createWidgetLayout(Context context);

    /**
     * Fills every placed instance of the concrete provider class with the subclass layout and then
     * announces WIDGET_ADDED. The layout comes from createWidgetLayout and does not depend on any
     * player state.
     */
    @Override
    public void onEnabled(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName widgetClass = new ComponentName(context, this.getClass());
        int[] appWidgetIds = widgetManager.getAppWidgetIds(widgetClass);
        widgetManager.updateAppWidget(appWidgetIds, createWidgetLayout(context));
        context.sendBroadcast(new Intent(WIDGET_ADDED));
    }
}
