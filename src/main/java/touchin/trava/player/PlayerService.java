/*
 * Runs a background music player around one MediaPlayer. Commands reach it through pending intents
 * from widgets and the notification, through a bound binder, and through global events.
 * playTrackList installs a provider and a position. setCurrentTrack then publishes the track, and
 * startCurrentTrack picks a data source: a device file, the local streaming proxy for a downloaded
 * saved track, or a URL fetched by a stream request. It then calls prepareAsync. onPrepared
 * switches to Playing and starts output, and completion calls next. Every state change goes
 * through setCurrentState, which raises events, drives the progress timer, keeps the playback
 * statistics for saved tracks, and refreshes widgets and the notification.
 */
package touchin.trava.player;

import lib.util.logging.Logger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.devicemusic.DeviceTrack;
import touchin.trava.player.base.BasePlayerWidget;
import touchin.trava.player.base.SuccessImageLoadingListener;
import touchin.trava.providers.IteratorProvider;
import touchin.trava.providers.PlaylistTracksProvider;
import touchin.trava.providers.SavedPlaylistTracksProvider;
import touchin.trava.providers.TracksProvider;
import touchin.trava.providers.base.BaseProvider;
import touchin.trava.providers.base.ITracksProvider;
import touchin.trava.providers.base.IteratorWithCursorProvider;
import touchin.trava.requests.contentrequests.StreamUrlRequest;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.util.RequestWrapper;
import touchin.trava.requests.util.TOUpdateRequest;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.SavedPlaylistTrack;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.savedmusic.TrackDownloadService;
import touchin.trava.statistic.PlaybackStatistic;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.Settings;
import touchin.trava.util.base.ITrack;
import touchin.trava.util.service.BaseRequestExecutorService;
import touchin.trava.util.service.CommonServiceBinder;
import touchin.trava.views.images.AlbumImageUrlParameters;

/**
 * Names the global events and broadcast actions delivered to onGlobalEvent. The headset plug
 * action and the widget-added action are matched there by intent action rather than by event type.
 */
@GlobalEvents({"EventListenerAddedName", "UserChangedName", "IsShuffledChangedName",
        "SubscriptionChangedName", "SavedTracksAddedName", "SavedTracksRemovedName",
        "SavedTrackChangedName", "SavedPlaylistRemovedName",
        "SavedPlaylistTracksAddedName", "SavedPlaylistTracksRemovedName",
        "PlaylistRemovedName", "PlaylistTracksAdded", "PlaylistTracksRemovedName",
        "android.intent.action.HEADSET_PLUG", "WIDGET_ADDED"})
public class PlayerService extends BaseRequestExecutorService {

    // Position meaning "no current track"; setCurrentTrackPosition with this value clears the
    // track and takes the service out of the foreground.
    public static final int NO_TRACK_NUMBER = -1;
    // One id serves both startForeground and notify, so each state change replaces the same
    // notification instead of adding a new one.
    private static final int NOTIFICATION_ID = R.id.PLAYER_NOTIFICATION;
    // Offset added to the shuffle seed for each play cycle that has passed since shuffle was
    // turned on, so every pass through the queue gets a different seed.
    private static final int SHUFFLE_COEFFICIENT = 13;
    // Divisor that turns a track duration in milliseconds into the period of the progress timer.
    private static final int PROGRESS_ScheduleUpdate_Periods = 600;
    private static final String HEADSET_ACTION = "android.intent.action.HEADSET_PLUG";
    // Serves a downloaded saved track to the media player at StreamingProxy.URL; started in
    // onCreate and stopped in onDestroy.
    private StreamingProxy streamingProxy;
    // Created once in onCreate and reused for every track through reset(); released only in
    // onDestroy.
    MediaPlayer mediaPlayer;
    // Set right after a pause caused by unplugging the headset; every setCurrentState call clears
    // it, so any later state change means plugging the headset back in no longer resumes.
    private boolean isPausedByHeadsetState = false;
    // Same rule as the headset flag, but for pauses caused by a ringing or active call.
    private boolean isPausedByCallState = false;
    // Queue of tracks being played; replaced by playTrackList and set to null by idle().
    private BaseProvider tracksProvider;
    // Play cycle at the moment shuffle was switched on; the seed formula counts cycles from here.
    private int shufflePlayCycle;
    // Queue position at the moment shuffle was switched on; used as the base of the shuffle seed.
    private int shufflePosition;
    // Incremented each time next() wraps past the end and decremented when prev() wraps before the
    // start, so shuffle order can change per pass.
    private int currentPlayCycle;
    // Position in the play queue. With shuffle on it is mapped through getShuffledTrackPosition to
    // a provider index; otherwise it is the provider index itself.
    private int currentTrackPosition = NO_TRACK_NUMBER;
    ITrack currentTrack;
    // Track whose playback statistics the Stopped branch of setCurrentState reports;
    // setCurrentTrack saves the outgoing track here before the following stop() runs.
    private ITrack lastTrack;
    PlayerState currentState = PlayerState.Stopped;
    @SuppressWarnings("FieldCanBeLocal")
    int currentTrackDuration;
    @SuppressWarnings("FieldCanBeLocal")
    int currentTrackProgress;
    // Stream URL request in flight. Its callbacks compare themselves with this field, so answers
    // for a replaced or cancelled request are ignored; reset() cancels it.
    StreamUrlRequest currentRequest;
    int skippedCount = 0;
    // Present only while the state is Playing; all creation and cancellation happens under
    // progressUpdateTimerLock.
    private Timer progressUpdateTimer;
    private Object progressUpdateTimerLock = new Object();
    // Kept so onDestroy can unregister the same listener instance.
    private PhoneStateListener phoneStateListener;

    // Statistics times are in whole seconds since the epoch; a null start time means no
    // saved-track playback is being tracked.
    private Integer currentTrackStartTime = null;
    // Moment playback last resumed; null while paused or waiting, so elapsed time is only banked
    // once.
    private Integer currentTrackResumeTime = null;
    // Seconds actually spent in Playing, summed across pauses and buffering.
    private Integer currentTrackPlayingTime = null;

    // Registered on every provider given to playTrackList and removed from the previous one; it
    // reacts to nothing.
    private final BaseProvider.OnDataSetChangedListener providerDataSetChangedListener = new BaseProvider.OnDataSetChangedListener() {
        @Override
        public void onDataSetChanged() {
        }
    };

    /// <summary>
    /// Команды управления сервисом.
    /// </summary>
    @SuppressWarnings("JavaDoc")
    public enum Command {
        /// <summary>
        /// Обработка кнопки Play/Pause.
        /// </summary>
        PlayOrPause,

        /// <summary>
        /// Обработка кнопки Next.
        /// </summary>
        Next,

        /// <summary>
        /// Обработка кнопки Prev.
        /// </summary>
        Prev,

        /// <summary>
        /// Остановить плеер и очистить список треков
        /// </summary>
        Idle
    }

    /// <summary>
    /// Создаёт уведомление плеера.
    /// </summary>
    /// <returns> Уведомление плеера. </returns>
    private Notification createNotification() {
        // Builds the custom slider layout from the current state and track, so the notification
        // mirrors the widgets.
        RemoteViews notificationView = BasePlayerWidget.createSlider(
                this,
                currentState,
                currentTrack);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContent(notificationView)
                .setContentText("Trava \u043f\u043b\u0435\u0435\u0440")
                .setContentIntent(MainActivity.getActivityStartIntent(this));
        // The notification opens the main activity on tap through the content intent.
        Notification notification = builder.build();
        // On API levels below Honeycomb the slider view is also assigned directly to the built
        // notification's contentView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            notification.contentView = notificationView;
        }

        return notification;
    }

    /// <summary>
    /// Получить команду для сервиса.
    /// </summary>
    /// <param name="command"> Команда для сервиса. </param>
    /// <returns> Объект PendingIntent. </returns>
    public static PendingIntent getServiceCommand(Command command) {
        // The command name becomes the intent action that onStartCommand compares against. Because
        // the action takes part in intent matching, each command gets its own PendingIntent even
        // though the request code and flags are all 0.
        return PendingIntent.getService(
                App.getInstance(),
                0,
                new Intent(command.toString(), null, App.getInstance(), PlayerService.class),
                0);
    }

    /// <summary>
    /// Получить случайно перемешанную позицию трека в очереди.
    /// </summary>
    /// <returns> Позиция трека в очереди воспроизведения. </returns>
    private int getShuffledTrackPosition() {
        // ShuffleQueue is built from the play cycle, the available count and the seed, then
        // indexed by the queue position to get the provider index of the track.
        return ShuffleQueue.get(currentPlayCycle, tracksProvider.getAvailableCount(),
                generateShufflePosition()).get(currentTrackPosition);
    }

    /// <summary>
    /// Генерировать позицию трека для воспроизведения в случайном порядке по циклу.
    /// </summary>
    /// <returns> Позиция трека для воспроизведения в случайном порядке. </returns>
    private int generateShufflePosition() {
        // Example: shuffle turned on at queue position 4 in cycle 2, now in cycle 3, with 10
        // tracks gives |4 + 1*13| % 10 = 7. After prev() has lowered the cycle to 1, seed 0 gives
        // |0 - 13| % 10 = 3; Math.abs keeps the result non-negative.
        return Math.abs(shufflePosition + (currentPlayCycle - shufflePlayCycle) * SHUFFLE_COEFFICIENT)
                % tracksProvider.getAvailableCount();
    }

    /// <summary>
    /// Остановить воспроизведение и сбросить список треков.
    /// </summary>
    private void idle() {
        // Stopping first reports statistics and resets the player while the track is still known;
        // clearing the position then drops the track and the foreground notification.
        stop();

        setCurrentTrackPosition(NO_TRACK_NUMBER);
        tracksProvider = null;
    }

    /// <summary>
    /// Инициализировать проигрыватель.
    /// </summary>
    private void initializePlayer() {
        // A fresh MediaPlayer on the music stream that uses the fixed audio session id from
        // Settings.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setAudioSessionId(Settings.AUDIO_SESSION_ID);

        // At the end of a track, next() decides whether to advance, wrap with repeat, or stop at
        // the end of the queue.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                next();
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Returns without acting if the player field is already null. Duration is only
                // available after preparation, and clearing skippedCount ends a run of consecutive
                // failures.
                synchronized (currentState) {
                    if (PlayerService.this.mediaPlayer == null) {
                        return;
                    }

                    currentTrackDuration = PlayerService.this.mediaPlayer.getDuration();
                    currentTrackProgress = 0;
                    skippedCount = 0;

                    setCurrentState(PlayerState.Playing);
                }

                // Output starts only after the state is Playing, so the progress timer and the
                // statistics start together with the sound.
                PlayerService.this.mediaPlayer.start();
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Errors only advance the queue while a track is playing or loading; an error in
                // Paused or Stopped changes nothing.
                if (currentState == PlayerState.Playing || currentState == PlayerState.Waiting) {
                    skip(SkipReason.PlayError);
                }

                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener, which would call next() a second time.
                return true;
            }
        });

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                // Buffering start and end switch between Playing and Waiting. This stops and
                // restarts the progress timer and pauses the counting of playing time.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START
                        && currentState == PlayerState.Playing) {
                    setCurrentState(PlayerState.Waiting);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                        && currentState == PlayerState.Waiting) {
                    setCurrentState(PlayerState.Playing);
                }

                return true;
            }
        });

        // Equalizer state is reset each time a player is created.
        TravaEqualizer.Instance.reset();
    }

    /// <summary>
    /// Определяет, как изменился статус телефона.
    /// </summary>
    /// <param name="state"> Состояние телефона. </param>
    final void onCallStateChanged(int state) {
        switch (state) {
            // The phone going back to idle resumes only a pause that a call caused; a pause chosen
            // by the user stays paused.
            case TelephonyManager.CALL_STATE_IDLE:
                if (currentState == PlayerState.Paused && isPausedByCallState) {
                    playOrResume();
                }

                break;

            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Ringing and off-hook pause both Playing and Waiting.
                if (currentState != PlayerState.Paused && currentState != PlayerState.Stopped) {
                    pause();
                    // Must be set after pause(), because pause() goes through setCurrentState,
                    // which clears this flag.
                    isPausedByCallState = true;
                }

                break;
        }
    }

    /// <summary>
    /// Определяет, как изменился статус наушников.
    /// </summary>
    private void onHeadsetStateChanged(boolean plugged) {
        // The caller passes true when the headset intent's "state" extra is non-zero. Unplugging
        // pauses active playback, and plugging back in resumes only a pause that the unplug
        // caused.
        if (plugged) {
            if (currentState == PlayerState.Paused && isPausedByHeadsetState) {
                playOrResume();
            }
        } else if (currentState != PlayerState.Paused && currentState != PlayerState.Stopped) {
            pause();
            // Set after pause() for the same reason as the call flag.
            isPausedByHeadsetState = true;
        }
    }

    /// <summary>
    /// Метод перезапуска проигрывателя.
    /// </summary>
    private void reset() {
        // The pending URL request is cancelled so a late answer cannot set a data source on the
        // player after it has been reset.
        if (currentRequest != null) {
            cancelRequest(currentRequest);
            currentRequest = null;
        }

        // The player is stopped only when it reports playing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        // reset() returns MediaPlayer to its idle state, which setDataSource requires before the
        // next track.
        mediaPlayer.reset();
    }

    /// <summary>
    /// Задать состояние плеера.
    /// </summary>
    /// <param name="state">Состояние.</param>
    final void setCurrentState(PlayerState state) {
        // Both resume flags are cleared on every call, even when the state does not change.
        isPausedByHeadsetState = false;
        isPausedByCallState = false;

        // Only an actual change raises events and touches the timer, statistics, widgets and
        // notification; repeated calls with the same state do nothing more.
        if (currentState != state) {
            currentState = state;
            GlobalEvent.PlayerStateChanged.raise(state);

            switch (currentState) {
                case Playing:
                    startUpdatingTrackProgress();

                    // start counting statistic for saved tracks while playing
                    if ((currentTrack instanceof SavedPlaylistTrack || currentTrack instanceof SavedTrack)
                            && User.getCurrentUser() != null) {
                        // start playback
                        if (currentTrackStartTime == null) {
                            // The start time is set only on the first Playing of a tracked track,
                            // so resuming after a pause continues the same session instead of
                            // opening a new one.
                            currentTrackStartTime = (int) (new Date().getTime() / 1000);
                            currentTrackPlayingTime = 0;
                            // the Stopped statistics are for this track, also when stop() is called on it
                            lastTrack = currentTrack;

                            Logger.log("PLAYBACK_START_TRACKING", "at: " + currentTrackStartTime);
                        }

                        // remember when playing resumed
                        currentTrackResumeTime = (int) (new Date().getTime() / 1000);
                    }

                    break;

                // The Stopped branch reports statistics for lastTrack. When startCurrentTrack
                // calls stop() after setCurrentTrack, currentTrack already holds the next track,
                // while lastTrack still holds the one that was playing.
                case Stopped:
                    stopUpdatingTrackProgress();

                    // send statistic for played track
                    if ((lastTrack instanceof SavedPlaylistTrack || lastTrack instanceof SavedTrack)) {
                        User user = User.getCurrentUser();
                        if (user != null && currentTrackStartTime != null) {
                            // finishing up counting playback time
                            if (currentTrackResumeTime != null) {
                                // Example: start 100, resumed 100, paused 130 (30 banked), resumed
                                // 200, stopped 210 gives playing time 40, start 100 and stop 210.
                                currentTrackPlayingTime += (int) (new Date().getTime() / 1000) - currentTrackResumeTime;
                            }

                            // end playback
                            int currentTrackStopTime = (int) (new Date().getTime() / 1000);
                            // A SavedTrack holds its Track directly; a SavedPlaylistTrack reaches
                            // it through its saved track.
                            Track track = (lastTrack instanceof SavedTrack) ?
                                    ((SavedTrack) lastTrack).getTrack() :
                                    ((SavedPlaylistTrack) lastTrack).getSavedTrack().getTrack();
                            PlaybackStatistic ps = new PlaybackStatistic(
                                    track.getId(),
                                    track.getGuid(),
                                    currentTrackStartTime,
                                    currentTrackStopTime,
                                    currentTrackPlayingTime,
                                    user.getId()
                            );

                            // The event is handed to the app's statistic sender service.
                            App.getInstance().getStatisticSenderService().addPlaybackEvent(ps);

                            Logger.log("PLAYBACK_END_TRACKING", "at: " + currentTrackStopTime);
                        }

                        // reset all
                        currentTrackStartTime = null;
                        // Statistics fields are cleared even when nothing was sent, so the next
                        // Playing starts a new session.
                        currentTrackPlayingTime = null;
                        currentTrackResumeTime = null;
                    }

                    break;

                // Waiting and Paused both stop the progress timer and bank the time since the last
                // resume. The resume time is then set to null so the Stopped branch cannot count
                // it twice.
                case Waiting:
                case Paused:
                    stopUpdatingTrackProgress();

                    // increase play time
                    if (currentTrackPlayingTime != null && currentTrackResumeTime != null) {
                        currentTrackPlayingTime += (int) (new Date().getTime() / 1000) - currentTrackResumeTime;
                        currentTrackResumeTime = null;
                    }

                    break;
            }

            // update widget
            BasePlayerWidget.updateAllWidgets(this, currentState, currentTrack);

            // set notification
            if (currentTrack != null) {
                // A notification is only posted while there is a track; setCurrentTrack posts it
                // first through startForeground.
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(NOTIFICATION_ID, createNotification());
            }
        }
    }

    /// <summary>
    /// Задать текущий трек.
    /// </summary>
    private void setCurrentTrack(ITrack track) {
        // Progress values are zeroed here and hold zero until onPrepared reads the new duration.
        currentTrackDuration = 0;
        currentTrackProgress = 0;

        // The outgoing track is saved before the switch, so the stop() that follows in
        // startCurrentTrack reports statistics for it.
        lastTrack = currentTrack;
        currentTrack = track;
        GlobalEvent.PlayerTrackChanged.raise(track);

        // The service stays in the foreground exactly while a track is set.
        if (track == null) {
            stopForeground(true);
        } else {
            startForeground(NOTIFICATION_ID, createNotification());
        }

        // update widget
        BasePlayerWidget.updateAllWidgets(this, currentState, currentTrack);

        // load cover
        if (track != null && !(track instanceof DeviceTrack)) {
            // Device tracks have no album cover to load; for other tracks the album's widget-size
            // image is requested.
            AlbumImageUrlParameters albumImage = ((Album) track.getAlbum()).getImageUrlParameters();
            albumImage.getImageLoader().loadImage(
                    albumImage.getWidgetImageSizeUrl(),
                    new SuccessImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The widgets are refreshed only if the loaded cover still belongs to
                            // the current track, since the user may have moved on while it loaded.
                            if (track.equals(currentTrack)) {
                                // update widget
                                BasePlayerWidget.updateAllWidgets(PlayerService.this, currentState, currentTrack);
                            }

                            // The callback's bitmap is recycled whether or not the widgets were
                            // refreshed.
                            loadedImage.recycle();
                        }
                    }
            );
        }
    }

    /// <summary>
    /// Перейти к указанной позиции.
    /// </summary>
    /// <param name="pos">Позиция трека в очереди воспроизведения.</param>
    private void setCurrentTrackPosition(int pos) {
        // Nothing happens when the position is unchanged. Example: with one track, next() wraps
        // from 0 to 0, the track object stays, and startCurrentTrack simply restarts it.
        if (currentTrackPosition != pos) {
            currentTrackPosition = pos;
            if (currentTrackPosition == NO_TRACK_NUMBER) {
                setCurrentTrack(null);
            } else {
                // The provider index comes from the shuffle mapping when shuffle is on, otherwise
                // from the queue position itself; lookup uses the available items.
                setCurrentTrack((ITrack) tracksProvider.getAvailableItem(
                        Settings.isShuffled() ? getShuffledTrackPosition() : currentTrackPosition));
            }
        }
    }

    /// <summary>
    /// Пропускает трек.
    /// </summary>
    /// <param name="reason">Причина пропуска трека.</param>
    final void skip(SkipReason reason) {
        // skippedCount counts consecutive failed tracks and is reset once a track is prepared
        // (prepareAsync reports its errors later, through onError). Once as many tracks have
        // failed as are available, playback stops instead of cycling through the list forever.
        if (skippedCount < tracksProvider.getAvailableCount()) {
            // Each failure shows the reason as a toast and moves to the next track.
            skippedCount++;
            Toast.makeText(this, reason.getMessage(), Toast.LENGTH_SHORT).show();

            next();
        } else {
            stop();
        }
    }

    /// <summary>
    /// Непосредственное воспроизведение трека.
    /// </summary>
    private void startCurrentTrack() {
        // stop() cancels any pending request, resets the player and reports statistics for the
        // previous track. Waiting then stays in effect until onPrepared or a skip.
        stop();
        setCurrentState(PlayerState.Waiting);

        // Device tracks play straight from their stored data path.
        if (currentTrack instanceof DeviceTrack) {
            UserAction.PlayDeviceTrack.check(Screen.Background);

            DeviceTrack localTrack = (DeviceTrack) currentTrack;
            try {
                mediaPlayer.setDataSource(localTrack.getData());
                mediaPlayer.prepareAsync();
            } catch (Exception exception) {
                Logger.logException(exception);
                skip(SkipReason.DeviceTrackError);
            }
        } else {
            // Resolves the catalogue Track for Track and PlaylistTrack items, or null for other
            // item types.
            Track track = currentTrack instanceof Track ? (Track) currentTrack
                    : currentTrack instanceof PlaylistTrack ? ((PlaylistTrack) currentTrack).getTrack()
                    : null;

            final SavedTrack associatedSavedTrack;
            if (track != null) {
                // For catalogue items the provider must be an ITracksProvider; it supplies the
                // saved copy of the track, if there is one.
                associatedSavedTrack = ((ITracksProvider) tracksProvider).getAssociatedSavedTrack(currentTrack);
            } else if (currentTrack instanceof SavedPlaylistTrack) {
                associatedSavedTrack = ((SavedPlaylistTrack) currentTrack).getSavedTrack();
                track = associatedSavedTrack.getTrack();
            } else if (tracksProvider instanceof IteratorWithCursorProvider || tracksProvider instanceof IteratorProvider) {
                associatedSavedTrack = (SavedTrack) currentTrack;
                track = associatedSavedTrack.getTrack();
            } else {
                associatedSavedTrack = null;
            }

            // Downloaded audio is played only while a subscription is available; otherwise the
            // track falls through to streaming or is skipped.
            if (associatedSavedTrack != null && associatedSavedTrack.isDownloaded() && Subscription.isAvailable()) {
                UserAction.PlaySavedTrack.check(Screen.Background);

                // The proxy is pointed at the saved track before the player opens the proxy URL.
                // Errors from prepareAsync arrive later through onError.
                streamingProxy.setSavedTrack(associatedSavedTrack);
                try {
                    mediaPlayer.setDataSource(StreamingProxy.URL);
                    mediaPlayer.prepareAsync();
                } catch (Exception exception) {
                    Logger.logException(exception);
                    skip(SkipReason.SavedTrackError);
                }

                // send for listening
                TOUpdateRequest toUpdateRequest = new TOUpdateRequest(getSpiceRemoteManager());
                toUpdateRequest.execute();
            } else if (!Settings.isAutonomous()) {
                UserAction.PlayTrack.check(Screen.Background);

                final Track playedTrack = track;
                final StreamUrlRequest request = new StreamUrlRequest(Integer.toString(playedTrack.getId()), false);
                // The field is set before execution so the callbacks' identity check matches and
                // reset() can cancel this request.
                currentRequest = request;
                executeRequest(new RequestWrapper<StreamUrlRequest.Response>(request) {
                    @Override
                    public void onRequestSuccess(StreamUrlRequest.Response result) {
                        // An identity check rather than equals, so only the exact request that is
                        // still current may set the data source.
                        if (request == currentRequest) {
                            currentRequest = null;
                            try {
                                mediaPlayer.setDataSource(result.getUrl());
                                mediaPlayer.prepareAsync();
                            } catch (Exception exception) {
                                Logger.logException(exception);
                                skip(SkipReason.RemoteTrackError);
                            }
                        }
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        if (request == currentRequest) {
                            currentRequest = null;
                            skip(SkipReason.RemoteTrackError);
                        }
                    }
                }, true);

                // send for listening
                if (User.isAuthorized()) {
                    // Once the update succeeds, a streamed track with no saved copy is downloaded
                    // when the user has enabled saving while listening and has a subscription.
                    new TOUpdateRequest(getSpiceRemoteManager()) {
                        @Override
                        public void onUpdateSuccess() {
                            if (associatedSavedTrack == null && Settings.getSaveWhileListening()
                                    && Subscription.isAvailable()) {
                                TrackDownloadService.downloadTrack(playedTrack);
                            }
                        }
                    }.execute();
                }
            } else {
                skip(SkipReason.UserIsAutonomous);
            }
        }
    }

    /// <summary>
    /// Метод, начинающий обработку прогрессбара.
    /// </summary>
    @SuppressWarnings("ConstantConditions")
    private void startUpdatingTrackProgress() {
        // Called from the Playing branch of setCurrentState. By then onPrepared has stored the
        // real duration, so the period reflects the track length.
        synchronized (progressUpdateTimerLock) {
            progressUpdateTimer = new Timer();

            // The period is duration / 600, so a 180000 ms track updates every 300 ms. Timer.schedule
            // rejects a period of zero or less, so an unknown or shorter duration updates once a second.
            progressUpdateTimer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the timer's own thread, not on the main thread.
                            currentTrackProgress = mediaPlayer.getCurrentPosition();

                            GlobalEvent.PlayerTrackProgressChanged.raise(
                                    new TrackProgress(currentTrackDuration, currentTrackProgress));
                        }
                    },
                    0,
                    currentTrackDuration >= PROGRESS_ScheduleUpdate_Periods ? currentTrackDuration / PROGRESS_ScheduleUpdate_Periods : 1000);
        }
    }

    /// <summary>
    /// Метод, останавливающий обработку прогрессбара.
    /// </summary>
    private void stopUpdatingTrackProgress() {
        // The timer is cancelled and cleared under the same lock that guards its creation.
        synchronized (progressUpdateTimerLock) {
            if (progressUpdateTimer != null) {
                progressUpdateTimer.cancel();
                progressUpdateTimer = null;
            }
        }
    }

    /// <summary>
    /// Получить провайдер треков для воспроизведения.
    /// </summary>
    /// <returns> Провайдер треков для воспроизведения. </returns>
    public BaseProvider getTracksProvider() {
        return tracksProvider;
    }

    /// <summary>
    /// Перейти к следующему треку.
    /// </summary>
    public void next() {
        // Example: 5 available tracks at position 4 gives 5, which is past the end. Without repeat
        // the cycle advances, position 0 is selected and playback stops there. With repeat it
        // continues at 0 in the new cycle.
        int trackPos = currentTrackPosition + 1;
        if (tracksProvider.getAvailableCount() <= trackPos) {
            if (!Settings.isRepeated()) {
                currentPlayCycle++;

                setCurrentTrackPosition(0);
                stop();

                return;
            } else {
                currentPlayCycle++;
                setCurrentTrackPosition(0);
            }
        } else {
            setCurrentTrackPosition(trackPos);
        }

        startCurrentTrack();
    }

    /// Override public IBinder onBind(Intent intent)
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a binder wrapping this service, so clients call its public methods
        // directly.
        return new CommonServiceBinder<>(this);
    }

    /// Override public void onCreate()
    @Override
    public void onCreate() {
        super.onCreate();

        // The player and the proxy exist before any command can arrive.
        initializePlayer();
        streamingProxy = new StreamingProxy();
        streamingProxy.start();

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Call state changes are forwarded to onCallStateChanged, which pauses or resumes
            // playback.
            telephonyManager.listen(
                    phoneStateListener = new PhoneStateListener() {
                        @Override
                        public void onCallStateChanged(int state, String incomingNumber) {
                            super.onCallStateChanged(state, incomingNumber);

                            PlayerService.this.onCallStateChanged(state);
                        }
                    },
                    PhoneStateListener.LISTEN_CALL_STATE);
        }

        if (User.isAuthorized()) {
            // An authorized user triggers one update request when the service starts.
            new TOUpdateRequest(getSpiceRemoteManager()).execute();
        }

        // Widgets show the initial Stopped state with no track.
        BasePlayerWidget.updateAllWidgets(this, currentState, currentTrack);
    }

    /// Override public void onDestroy()
    @Override
    public void onDestroy() {
        // The timer is stopped before the player is released, so the timer task no longer calls
        // getCurrentPosition on it.
        stopUpdatingTrackProgress();
        // reset() also cancels any pending stream request before release.
        reset();
        mediaPlayer.release();
        streamingProxy.stopStreaming();
        // LISTEN_NONE unregisters the call state listener that onCreate registered.
        if (phoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        super.onDestroy();
    }

    /// Override protected void onGlobalEvent(GlobalEvent event, Intent intent)
    @Override
    @SuppressWarnings("unchecked")
    protected void onGlobalEvent(GlobalEvent event, Intent intent) {
        // The headset and widget broadcasts are told apart by intent action; all other cases
        // compare the event type.
        super.onGlobalEvent(event, intent);

        if (intent.getAction().equals(HEADSET_ACTION)) {
            onHeadsetStateChanged(intent.getExtras().getInt("state") != 0);
        } else if (intent.getAction().equals(BasePlayerWidget.WIDGET_ADDED)) {
            BasePlayerWidget.updateAllWidgets(this, currentState, currentTrack);
        } else if (event.equals(GlobalEvent.EventListenerAdded)) {
            // A new listener is sent the current value of the event it registered for, so it does
            // not have to wait for the next change.
            String eventName = GlobalEvent.EventListenerAdded.getData(intent);
            if (eventName.equals("PlayerStateChangedName")) {
                GlobalEvent.PlayerStateChanged.raise(currentState);
            } else if (eventName.equals("PlayerTrackChangedName")) {
                GlobalEvent.PlayerTrackChanged.raise(currentTrack);
            } else if (eventName.equals("PlayerTrackProgressChangedName")) {
                GlobalEvent.PlayerTrackProgressChanged.raise(
                        new TrackProgress(currentTrackDuration, currentTrackProgress));
            }
        } else if (event.equals(GlobalEvent.UserChanged)) {
            // On login the provider recomputes which items have saved copies; on logout the queue
            // is dropped.
            if (User.isAuthorized()) {
                if (tracksProvider instanceof TracksProvider) {
                    ((TracksProvider) tracksProvider).updateAssociatedSavedTracks(this);
                } else if (tracksProvider instanceof PlaylistTracksProvider) {
                    ((PlaylistTracksProvider) tracksProvider).updateAssociatedSavedTracks(this);
                }
            } else {
                idle();
            }
        } else if (event.equals(GlobalEvent.SubscriptionChanged)) {
            // A subscription change restarts active playback, so the choice between downloaded
            // audio and streaming is made again. A paused track is stopped, and Stopped is left as
            // it is.
            switch (currentState) {
                case Playing:
                case Waiting:
                    startCurrentTrack();
                    break;

                case Paused:
                    stop();
                    break;
            }
        } else if (event.equals(GlobalEvent.IsShuffledChanged)) {
            // Turning shuffle on stores the current cycle and position as the seed base and
            // restarts the queue position at 0. Turning it off maps the queue position back to a
            // provider index. The current track is not changed in either case.
            if (Settings.isShuffled()) {
                shufflePlayCycle = currentPlayCycle;
                shufflePosition = currentTrackPosition;

                currentTrackPosition = 0;
            } else {
                currentTrackPosition = getShuffledTrackPosition();
            }
        } else if (event.equals(GlobalEvent.SavedTracksAdded) || event.equals(GlobalEvent.SavedTracksRemoved)) {
            // Iterator providers reload their collections; other ITracksProvider queues only
            // refresh which items have saved copies.
            if (tracksProvider instanceof IteratorProvider) {
                ((IteratorProvider) tracksProvider).updateCollection();
            } else if (tracksProvider instanceof IteratorWithCursorProvider) {
                ((IteratorWithCursorProvider) tracksProvider).updateCollection();
            } else if (tracksProvider instanceof ITracksProvider) { // if we got a list of saved tracks
                if (event.equals(GlobalEvent.SavedTracksAdded)) {
                    ((ITracksProvider) tracksProvider).checkSavedTracksOnAdd(GlobalEvent.SavedTracksAdded.getData(intent));
                } else {
                    ((ITracksProvider) tracksProvider).checkSavedTracksOnRemove(GlobalEvent.SavedTracksRemoved.getData(intent));
                }
            }

        } else if (event.equals(GlobalEvent.SavedTrackChanged)) {
            // The changed saved track is passed to whichever provider type holds the queue.
            SavedTrack savedTrack = GlobalEvent.SavedTrackChanged.getData(intent);

            if (tracksProvider instanceof SavedPlaylistTracksProvider) {
                ((SavedPlaylistTracksProvider) tracksProvider).updateItem(savedTrack);
            } else if (tracksProvider instanceof IteratorProvider) {
                ((IteratorProvider) tracksProvider).updateItem(savedTrack);
            } else if (tracksProvider instanceof IteratorWithCursorProvider) {
                ((IteratorWithCursorProvider) tracksProvider).updateItem(savedTrack);
            } else if (tracksProvider instanceof ITracksProvider) {
                ((ITracksProvider) tracksProvider).checkSavedTrackOnChange(savedTrack);
            }
        } else if (event.equals(GlobalEvent.SavedPlaylistRemoved)) {
            // The queue is dropped only when the removed saved playlist is the one being played.
            if (tracksProvider instanceof SavedPlaylistTracksProvider) {
                if (((SavedPlaylistTracksProvider) tracksProvider).getPlaylist()
                        .equals(GlobalEvent.SavedPlaylistRemoved.getData(intent))) {
                    idle();
                }
            }
        } else if (event.equals(GlobalEvent.SavedPlaylistTracksAdded)
                || event.equals(GlobalEvent.SavedPlaylistTracksRemoved)) {
            // Both additions and removals make a saved-playlist queue reload its whole collection.
            if (tracksProvider instanceof SavedPlaylistTracksProvider) {
                ((SavedPlaylistTracksProvider) tracksProvider).updateCollection();
            }
        } else if (event.equals(GlobalEvent.PlaylistRemoved)) {
            // The queue is dropped only when the removed playlist is the one being played.
            if (tracksProvider instanceof PlaylistTracksProvider) {
                if (((PlaylistTracksProvider) tracksProvider).getPlaylist()
                        .equals(GlobalEvent.PlaylistRemoved.getData(intent))) {
                    idle();
                }
            }
        } else if (event.equals(GlobalEvent.PlaylistTracksAdded)) {
            // The first track's playlist decides whether the change concerns the queue. Items are
            // added, and then saved-copy associations are refreshed.
            if (tracksProvider instanceof PlaylistTracksProvider) {
                List<PlaylistTrack> tracks = GlobalEvent.PlaylistTracksAdded.getData(intent);
                if (tracks.get(0).getPlaylist().equals(((PlaylistTracksProvider) tracksProvider).getPlaylist())) {
                    ((PlaylistTracksProvider) tracksProvider).addItems(tracks);
                    ((PlaylistTracksProvider) tracksProvider).updateAssociatedSavedTracks(this);
                }
            }
        } else if (event.equals(GlobalEvent.PlaylistTracksRemoved)) {
            // Same check as for added tracks, followed by removing the items.
            if (tracksProvider instanceof PlaylistTracksProvider) {
                List<PlaylistTrack> tracks = GlobalEvent.PlaylistTracksRemoved.getData(intent);
                if (tracks.get(0).getPlaylist().equals(((PlaylistTracksProvider) tracksProvider).getPlaylist())) {
                    ((PlaylistTracksProvider) tracksProvider).removeItems(tracks);
                    ((PlaylistTracksProvider) tracksProvider).updateAssociatedSavedTracks(this);
                }
            }
        }
    }

    /// Override public int onStartCommand(Intent intent, int flags, int startId)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without an action does nothing. With no current track, any command
        // opens the main activity and shows widgets as stopped instead of running the command.
        if (intent != null && intent.getAction() != null) {
            if (currentTrack == null) {
                try {
                    MainActivity.getActivityStartIntent(this).send();
                    BasePlayerWidget.updateAllWidgets(this, PlayerState.Stopped, null);
                } catch (PendingIntent.CanceledException exception) {
                }
            } else if (intent.getAction().equals(Command.Next.toString())) {
                next();
            } else if (intent.getAction().equals(Command.Prev.toString())) {
                prev();
            } else if (intent.getAction().equals(Command.PlayOrPause.toString())) {
                playOrPause();
            } else if (intent.getAction().equals(Command.Idle.toString())) {
                idle();
            }
        }

        // Once killed, the service is not recreated until it is started again.
        return Service.START_NOT_STICKY;
    }

    /// <summary>
    /// Приостановить воспроизведение.
    /// </summary>
    public void pause() {
        // Only Playing and Waiting are paused. The state changes first, so statistics and the
        // progress timer stop before the player pauses.
        if (currentState != PlayerState.Paused && currentState != PlayerState.Stopped) {
            setCurrentState(PlayerState.Paused);
            mediaPlayer.pause();
        }
    }

    /// <summary>
    /// Воспроизвести или приостановить воспроизведение.
    /// </summary>
    public void playOrPause() {
        // Active states pause and idle states play; the button action toggles between them.
        switch (currentState) {
            case Playing:
            case Waiting:
                pause();
                break;

            case Stopped:
            case Paused:
                playOrResume();
                break;
        }
    }

    /// <summary>
    /// Воспроизвести текущий трек или продолжить воспроизведение.
    /// </summary>
    public void playOrResume() {
        // From Stopped the current track is prepared again from its source; from Paused the
        // existing player continues. Playing and Waiting are left unchanged.
        switch (currentState) {
            case Stopped:
                startCurrentTrack();
                break;

            case Paused:
                setCurrentState(PlayerState.Playing);
                mediaPlayer.start();
                break;
        }
    }

    /// <summary>
    /// Воспроизвести указанный трек.
    /// </summary>
    /// <param name="track">Воспроизводимый трек.</param>
    public void playTrack(Track track) {
        // Plays one track as a one-item queue.
        List<Track> trackList = Arrays.asList(track);

        TracksProvider provider = new TracksProvider(trackList);

        try {
            // Saved copies are looked up so a downloaded track can play locally. If the lookup
            // throws SQLException, playback continues without those associations.
            List<SavedTrack> savedTrackList = SavedMusic.getSavedTracksByTracks(trackList);
            provider.setAssociatedSavedTracks(savedTrackList);
        } catch (SQLException e) {
        }

        playTrackList(provider, 0);
    }

    /// <summary>
    /// Перейти к треку с указанным индексом.
    /// </summary>
    /// <param name="pos">Индекс трека.</param>
    public void playTrackAt(int pos) {
        // The position is assigned directly and the item is read with getItem, so the track is set
        // and restarted even when pos equals the current position.
        currentTrackPosition = pos;
        setCurrentTrack((ITrack) tracksProvider.getItem(pos));
        startCurrentTrack();
    }

    /// <summary>
    /// Воспроизвести список треков.
    /// </summary>
    /// <param name="tracksProvider">Provider треков для воспроизведения.</param>
    @SuppressWarnings("unused")
    public <TItem extends ITrack> void playTrackList(BaseProvider<TItem> tracksProvider) {
        playTrackList(tracksProvider, 0);
    }

    /// <summary>
    /// Воспроизвести указанный трек в рамках указанного списка треков.
    /// </summary>
    /// <param name="tracksProvider">Список треков.</param>
    /// <param name="pos">Индекс воспроизводимого трека.</param>
    public <TItem extends ITrack> void playTrackList(BaseProvider<TItem> tracksProvider, int pos) {
        // The listener moves from the old provider to the new one.
        if (this.tracksProvider != null) {
            this.tracksProvider.removeOnDataSetChangedListener(providerDataSetChangedListener);
        }

        this.tracksProvider = tracksProvider;
        this.tracksProvider.addOnDataSetChangedListener(providerDataSetChangedListener);

        // The position is assigned directly rather than through setCurrentTrackPosition, so the
        // track is always set and started, even at the same position.
        currentTrackPosition = pos;

        setCurrentTrack((ITrack) this.tracksProvider.getItem(pos));
        startCurrentTrack();
    }

    /// <summary>
    /// Вернуться к предыдущему треку.
    /// </summary>
    public void prev() {
        // Example: at position 0 with repeat on, the cycle decrements and playback jumps to the
        // last available index, count - 1. Without repeat, position 0 is selected and playback
        // stops.
        int trackPos = currentTrackPosition - 1;

        if (trackPos < 0) {
            if (!Settings.isRepeated()) {
                setCurrentTrackPosition(0);
                stop();

                return;
            } else {
                currentPlayCycle--;
                setCurrentTrackPosition(tracksProvider.getAvailableCount() - 1);
            }
        } else {
            setCurrentTrackPosition(trackPos);
        }

        startCurrentTrack();
    }

    /// <summary>
    /// Перемотать текущий трек на указанную позицию.
    /// </summary>
    /// <param name="position">Позиция в треке.</param>
    public void seekTo(int position) {
        // The position is passed to MediaPlayer.seekTo unchanged, in milliseconds.
        mediaPlayer.seekTo(position);
    }

    /// <summary>
    /// Остановить проигрывание.
    /// </summary>
    public void stop() {
        // The state changes before the reset, so statistics and the timer are handled before the
        // player loses its data source. Calling stop() while already stopped does nothing.
        if (currentState != PlayerState.Stopped) {
            setCurrentState(PlayerState.Stopped);
            reset();
        }
    }
}
