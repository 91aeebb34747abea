/*
 * Runs the player screen: album art, the current track's title, a progress bar, transport buttons,
 * a volume bar and a list of queued tracks that can be opened over the screen. Player state,
 * track, progress, user and subscription changes arrive as global events in onGlobalEvent. They
 * are cached in fields and drawn by the update methods, which return early while there is no view.
 * Button and bar actions go straight to the media player service from App. A content observer,
 * registered in onResume and removed in onPause, keeps the volume bar in line with the music
 * stream, and the screen closes itself when the current track becomes null.
 */
package touchin.trava.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import touchin.trava.R;
import touchin.trava.actionsproviders.PlaylistTrackActionsProvider;
import touchin.trava.actionsproviders.SavedPlaylistTrackActionsProvider;
import touchin.trava.actionsproviders.TrackActionsProvider;
import touchin.trava.actionsproviders.UserTrackActionsProvider;
import touchin.trava.actionsproviders.base.BaseActionsProvider;
import touchin.trava.activities.MainActivity;
import touchin.trava.adapters.TrackListAdapter;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.devicemusic.DeviceTrack;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.player.PlayerState;
import touchin.trava.player.TrackProgress;
import touchin.trava.providers.LoadingTracksProvider;
import touchin.trava.providers.base.BaseProvider;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.savedmusic.SavedPlaylistTrack;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.statistic.Screen;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.Settings;
import touchin.trava.util.base.ITrack;
import touchin.trava.views.Helpers;
import touchin.trava.views.images.LoadingImageView;

/**
 * The names listed in GlobalEvents are the events that onGlobalEvent checks for below.
 */
@FragmentType(isWithPlayer = false, screen = Screen.Player)
@GlobalEvents({ "UserChangedName", "SubscriptionChangedName", "PlayerStateChangedName", "PlayerTrackChangedName", "PlayerTrackProgressChangedName" })
public class PlayerFragment extends AbsListRequestFragment {

    // Bundle key under which onSaveInstanceState stores isTrackListVisible and onViewStateRestored
    // reads it back.
    private static final String IS_TRACK_LIST_VISIBLE_KEY = "IS_TRACK_LIST_VISIBLE_KEY";

    // Time bar with a fixed maximum of 600, set in createView, so progress is drawn in 600 steps
    // whatever the track length.
    SeekBar trackProgress;

    // True between the start and end of a drag on the time bar; while it is set, updateProgress
    // ignores incoming progress so the thumb does not jump away from the finger.
    boolean isSeeking = false;

    // Set only from PlayerTrackChanged events; null means nothing is loaded, which makes getTitle
    // fall back to the generic title and onGlobalEvent leave the screen.
    ITrack currentTrack;

    // Last progress received from the player; the seek handler also reads its duration to turn a
    // bar position into a seek target.
    TrackProgress currentTrackProgress;

    // Starts as Stopped until the first PlayerStateChanged event replaces it.
    PlayerState currentPlayerState = PlayerState.Stopped;

    // Mirrors whether track_layout is shown; onBackPressed, the close button and instance state
    // all depend on it staying in step with the view.
    boolean isTrackListVisible = false;

    // Draws currentPlayerState onto the controls and enables play_pause again after
    // updatePlayerState disabled it; does nothing once the view is gone.
    private final Runnable updatePlayerStateAction = new Runnable() {

        @Override
        public void run() {
            if (getView() != null) {
                ImageView playPause = (ImageView) getView().findViewById(R.id.play_pause);
                View loading = getView().findViewById(R.id.loading);
                View currentTime = getView().findViewById(R.id.current_time);
                View trackDuration = getView().findViewById(R.id.track_duration);
                playPause.setEnabled(true);
                switch (currentPlayerState) {
                    case Stopped:
                        playPause.setVisibility(View.VISIBLE);
                        playPause.setImageResource(R.drawable.play_playback_player);
                        loading.setVisibility(View.INVISIBLE);
                        trackProgress.setVisibility(View.INVISIBLE);
                        trackProgress.setEnabled(true);
                        currentTime.setVisibility(View.INVISIBLE);
                        trackDuration.setVisibility(View.INVISIBLE);
                        break;
                    case Playing:
                        playPause.setVisibility(View.VISIBLE);
                        playPause.setImageResource(R.drawable.pause_playback_player);
                        loading.setVisibility(View.INVISIBLE);
                        trackProgress.setVisibility(View.VISIBLE);
                        trackProgress.setEnabled(true);
                        currentTime.setVisibility(View.VISIBLE);
                        trackDuration.setVisibility(View.VISIBLE);
                        break;
                    case Paused:
                        playPause.setVisibility(View.VISIBLE);
                        playPause.setImageResource(R.drawable.play_playback_player);
                        loading.setVisibility(View.INVISIBLE);
                        trackProgress.setVisibility(View.VISIBLE);
                        trackProgress.setEnabled(true);
                        currentTime.setVisibility(View.VISIBLE);
                        trackDuration.setVisibility(View.VISIBLE);
                        break;
                    // Waiting hides the play button behind the spinner and locks the time bar, but
                    // leaves the time labels as the previous state set them.
                    case Waiting:
                        playPause.setVisibility(View.INVISIBLE);
                        loading.setVisibility(View.VISIBLE);
                        trackProgress.setVisibility(View.VISIBLE);
                        trackProgress.setEnabled(false);
                        break;
                }
            }
        }
    };

    // Watches system settings rather than the audio stream itself; the Handler makes callbacks
    // arrive on the thread that built the fragment.
    private final ContentObserver volumeChangeListener = new ContentObserver(new Handler()) {

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(final boolean selfChange) {
        }

        // Only this two-argument callback refreshes the bar; the single-argument one above does
        // nothing.
        @Override
        public void onChange(final boolean selfChange, final Uri uri) {
            updateVolume();
        }
    };



    // createView applies isTrackListVisible before the bundle is read, so the list visibility is
    // applied again here once the saved value is known.
    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            isTrackListVisible = savedInstanceState.getBoolean(IS_TRACK_LIST_VISIBLE_KEY, false);

            getView().findViewById(R.id.track_layout).setVisibility(isTrackListVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) getActivity()).setBackStackDependentFragment(this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_TRACK_LIST_VISIBLE_KEY, isTrackListVisible);
    }

    // A track that became null while the fragment was paused could not pop it then, so the pending
    // pop happens here and nothing else is refreshed.
    @Override
    public void onResume() {
        super.onResume();

        if (isShouldBack) {
            getFragmentManager().popBackStack();
            return;
        }

        // Every control is redrawn from cached fields and settings, since events may have been
        // missed while paused.
        updateIsShuffleButton();
        updateIsRepeatedButton();
        updateTrackInfo();
        updateProgress();
        updateTooltip();
        updatePlayerState();
        updateVolume();
        // Passing true also reports changes under child URIs of the system settings, so a volume
        // change triggers updateVolume; the matching unregister is in onPause.
        getActivity().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, volumeChangeListener);
    }

    @Override
    public void onPause() {
        getActivity().getContentResolver().unregisterContentObserver(volumeChangeListener);
        // Drops a pending state redraw so it cannot run against a paused fragment.
        getPostHandler().removeCallbacks(updatePlayerStateAction);
        super.onPause();
    }

    // A first back press closes the open track list and is consumed by returning true; returning
    // false leaves normal back handling to the caller.
    @Override
    public boolean onBackPressed() {
        if (isTrackListVisible) {
            getView().findViewById(R.id.track_layout).setVisibility(View.GONE);
            isTrackListVisible = false;
            return true;
        }

        return false;
    }

    @Override
    protected void onGlobalEvent(final GlobalEvent event, final Intent intent) {
        super.onGlobalEvent(event, intent);
        if (event.equals(GlobalEvent.UserChanged)) {
            updateTooltip();
        } else if (event.equals(GlobalEvent.SubscriptionChanged)) {
            updateTooltip();
        } else if (event.equals(GlobalEvent.PlayerStateChanged)) {
            currentPlayerState = GlobalEvent.PlayerStateChanged.getData(intent);
            updatePlayerState();
        } else if (event.equals(GlobalEvent.PlayerTrackChanged)) {
            currentTrack = GlobalEvent.PlayerTrackChanged.getData(intent);
            updateTrackInfo();
            // A null track means playback has nothing left, so the player screen is removed;
            // popBackStackImmediate is only safe while resumed, so otherwise the pop is deferred
            // through isShouldBack to onResume.
            if (currentTrack == null) {
                if (isResumed()) {
                    getFragmentManager().popBackStackImmediate();
                } else {
                    isShouldBack = true;
                }
            } else {
                // The tooltip and list depend on the track type, so both are rebuilt for each new
                // track.
                updateTooltip();
                updateTrackList();
            }
        } else if (event.equals(GlobalEvent.PlayerTrackProgressChanged)) {
            currentTrackProgress = GlobalEvent.PlayerTrackProgressChanged.getData(intent);
            updateProgress();
        }
    }

    // The position is passed unchanged because the adapter shows the service's own tracks
    // provider, so list rows and service indices match.
    @Override
    protected void onItemClick(final int position) {
        App.getInstance().getMediaPlayerService().playTrackAt(position);
    }

    // Set when the track became null while the fragment was not resumed; onResume reads it to pop
    // the back stack.
    private boolean isShouldBack = false;

    // Refreshes the action bar (whose title comes from getTitle), both copies of the album art and
    // the highlighted row in the list.
    private void updateTrackInfo() {
        if ((getView() == null) || (currentTrack == null)) {
            return;
        }
        updateActionBar();
        final LoadingImageView image = (LoadingImageView) getView().findViewById(R.id.image);
        image.setUrlParameters(currentTrack.getAlbum().getImageUrlParameters());
        final LoadingImageView imageInList = (LoadingImageView) getView().findViewById(R.id.album_image);
        imageInList.setUrlParameters(currentTrack.getAlbum().getImageUrlParameters());
        ((TrackListAdapter) getAdapter()).setCheckedTrack(currentTrack);
    }

    // Reads the shuffle setting so the button shows the stored value rather than a local copy.
    final void updateIsShuffleButton() {
        getView().findViewById(R.id.shuffle).setSelected(Settings.isShuffled());
    }

    final void updateIsRepeatedButton() {
        getView().findViewById(R.id.repeat).setSelected(Settings.isRepeated());
    }

    // Debounces redraws: each call cancels the pending one and schedules a new one 50 ms later, so
    // a burst of state changes ends in one redraw with the latest state, and play_pause stays
    // disabled until then so it cannot be tapped twice.
    private void updatePlayerState() {
        if (getView() != null) {
            getPostHandler().removeCallbacks(updatePlayerStateAction);
            getView().findViewById(R.id.play_pause).setEnabled(false);
            getPostHandler().postDelayed(updatePlayerStateAction, 50);
        }
    }

    // Binds the list to the service's current tracks provider; when that provider loads tracks
    // itself, this fragment becomes its request executor.
    private void updateTrackList() {
        final BaseProvider provider = App.getInstance().getMediaPlayerService().getTracksProvider();
        if ((provider == null) || (getView() == null)) {
            return;
        }
        final TrackListAdapter adapter = (TrackListAdapter) getAdapter();
        if (provider instanceof LoadingTracksProvider) {
            ((LoadingTracksProvider) provider).setRequestExecutor(this);
        }
        // The actions provider depends on the type of the current track, so it is only replaced
        // when a track exists.
        if (currentTrack != null) {
            adapter.setActionsProvider(getTrackActionsProvider());
        }
        adapter.setProvider(provider);
    }

    // Skipped while dragging so that an incoming event does not overwrite the position the user is
    // choosing.
    private void updateProgress() {
        if ((getView() == null) || isSeeking || (currentTrackProgress == null)) {
            return;
        }

        final TextView currentTime = (TextView) getView().findViewById(R.id.current_time);

        final TextView duration = (TextView) getView().findViewById(R.id.track_duration);

        // Scales to the 600-step bar and truncates, for example 0.25 gives 150.
        trackProgress.setProgress((int) (currentTrackProgress.getProgressPercent() * 600.0F));

        // Invalid progress still moves the bar but hides both time labels instead of showing stale
        // text.
        if (currentTrackProgress.isValid()) {
            currentTime.setText(currentTrackProgress.getProgressString());
            duration.setText(currentTrackProgress.getDurationString());
            currentTime.setVisibility(View.VISIBLE);
            duration.setVisibility(View.VISIBLE);
        } else {
            currentTime.setVisibility(View.INVISIBLE);
            duration.setVisibility(View.INVISIBLE);
        }
    }

    // The tooltip is hidden for tracks from the device, or when a user is signed in and a
    // subscription is available; every other case shows it.
    private void updateTooltip() {
        if (getView() != null) {
            if ((currentTrack instanceof DeviceTrack) || (User.isAuthorized() && Subscription.isAvailable())) {
                getView().findViewById(R.id.tooltip).setVisibility(View.INVISIBLE);
            } else {
                getView().findViewById(R.id.tooltip).setVisibility(View.VISIBLE);
            }
        }
    }

    // Reads the music stream volume from AudioManager and shows it on the bar.
    final void updateVolume() {
        final int volume = ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        updateVolume(volume);
    }

    // The volume bar's listener does not check fromUser, so this setProgress also writes the same
    // value back to the stream.
    final void updateVolume(final int volume) {
        final SeekBar volumeSeekBar = (SeekBar) getView().findViewById(R.id.volume);
        volumeSeekBar.setProgress(volume);
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);

        view.findViewById(R.id.shuffle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Settings.setIsShuffled(!Settings.isShuffled());
                updateIsShuffleButton();
            }
        });

        view.findViewById(R.id.repeat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Settings.setIsRepeated(!Settings.isRepeated());
                updateIsRepeatedButton();
            }
        });

        // Uses the value held at inflate time; onViewStateRestored applies the saved value
        // afterwards.
        view.findViewById(R.id.track_layout).setVisibility(isTrackListVisible ? View.VISIBLE : View.GONE);
        ((ListView) view.findViewById(R.id.track_list)).setAdapter(new TrackListAdapter());

        view.findViewById(R.id.list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showTrackList();
            }
        });
        view.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showTrackList();
            }
        });
        view.findViewById(R.id.close_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getView().findViewById(R.id.track_layout).setVisibility(View.GONE);
                isTrackListVisible = false;
            }
        });
        view.findViewById(R.id.actions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getTrackActionsProvider().showDropDown(currentTrack, v);
            }
        });
        // 600 matches the factor in updateProgress and the divisor used when seeking.
        trackProgress = (SeekBar) view.findViewById(R.id.time_scale);
        trackProgress.setMax(600);
        trackProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                isSeeking = false;
                // Seeks in the units of getDuration, for example a duration of 200000 with the
                // thumb at 300 of 600 seeks to 100000.
                App.getInstance().getMediaPlayerService().seekTo((int) (currentTrackProgress.getDuration() * ((float) seekBar.getProgress() / seekBar.getMax())));
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            }
        });
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                App.getInstance().getMediaPlayerService().prev();
            }
        });
        view.findViewById(R.id.play_pause).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                App.getInstance().getMediaPlayerService().playOrPause();
            }
        });
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                App.getInstance().getMediaPlayerService().next();
            }
        });
        final SeekBar volume = (SeekBar) view.findViewById(R.id.volume);
        // The bar's maximum equals the stream maximum, so each bar step is one volume step.
        volume.setMax(((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            // Fires for both user and programmatic changes; flag 0 sets the volume without extra
            // system feedback.
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
        view.findViewById(R.id.volume_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final AudioManager audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                final int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Stops at zero; the bar is updated directly as well as through the content
                // observer.
                if (volume > 0) {
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 1, 0);
                    updateVolume(volume - 1);
                }
            }
        });
        view.findViewById(R.id.volume_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final AudioManager audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                final int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Stops at the stream maximum, the same limit the volume bar uses.
                if (volume < audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume + 1, 0);
                    updateVolume(volume + 1);
                }
            }
        });

        view.findViewById(R.id.tooltip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A translucent theme with no title lets the tooltip layout cover the whole screen
                // as an overlay.
                final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                final View content = LayoutInflater.from(getActivity()).inflate(R.layout.tooltip, null);
                dialog.setContentView(content);
                dialog.setCancelable(true);
                final User user = User.getCurrentUser();
                // No user gives the sign-in texts; a user without a subscription gets one of three
                // texts chosen by their account checks; a user with a subscription keeps the
                // layout's own text.
                if (user == null) {
                    ((TextView) content.findViewById(R.id.tooltip_text)).setText(R.string.tooltip_text_user_not_authorized);
                    ((TextView) content.findViewById(R.id.tooltip_reg)).setText(R.string.tooltip_reg_user_not_authorized);
                } else if (!Subscription.isAvailable()) {
                    if (user.isMegafon()) {
                        ((TextView) content.findViewById(R.id.tooltip_text)).setText(R.string.tooltip_text_user_need_megafon);
                        ((TextView) content.findViewById(R.id.tooltip_reg)).setText(R.string.tooltip_reg);
                    } else if (user.isHaveTrial()) {
                        ((TextView) content.findViewById(R.id.tooltip_text)).setText(R.string.tooltip_text_user_need_purchase);
                        ((TextView) content.findViewById(R.id.tooltip_reg)).setText(R.string.tooltip_reg);
                    } else {
                        ((TextView) content.findViewById(R.id.tooltip_text)).setText(R.string.tooltip_text_user_need_activate);
                        ((TextView) content.findViewById(R.id.tooltip_reg)).setText(R.string.tooltip_reg);
                    }
                }
                content.findViewById(R.id.tooltip_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.cancel();
                    }
                });
                // Opens the user screen and then dismisses the dialog.
                content.findViewById(R.id.tooltip_reg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        pushFragment(UserFragment.class);
                        dialog.cancel();
                    }
                });
                content.findViewById(R.id.tooltip_body).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // swallows clicks so they do not reach the dismissing root view
                    }
                });
                // Taps on the surrounding overlay dismiss the dialog; tooltip_body above stops
                // them from reaching here.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        return view;
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        // Replaces the background that super.updateActionBar sets with the player's own.
        getSherlockActivity().getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.player_actionbar_bg));
    }

    @Override
    public String getTitle() {
        // With a track the title reads as title, an em dash, then the album artist's name.
        return currentTrack == null ? Helpers.getString(R.string.title_player) : currentTrack.getTitle() + " \u2014 " + currentTrack.getAlbum().getArtist().getName();
    }

    // Shows the list over the player and records the TrackList screen through check().
    final void showTrackList() {
        getView().findViewById(R.id.track_layout).setVisibility(View.VISIBLE);
        isTrackListVisible = true;
        Screen.TrackList.check();
    }

    // No network request is made; the list comes from the service, so success is reported at once
    // and that rebinds it.
    @Override
    public void request() {
        onRequestSuccess();
    }

    @Override
    public void onRequestSuccess() {
        // The adapter is rebound before the base class handles success, so that handling sees the
        // current provider.
        updateTrackList();
        super.onRequestSuccess();
    }

    // Types are tested in this order and the first match wins; any other type, including a null
    // track, gives null.
    final BaseActionsProvider getTrackActionsProvider() {
        if (currentTrack instanceof Track) {
            return new TrackActionsProvider(PlayerFragment.this);
        } else if ((currentTrack instanceof DeviceTrack) || (currentTrack instanceof SavedTrack)) {
            return new UserTrackActionsProvider<>(PlayerFragment.this);
        } else if (currentTrack instanceof SavedPlaylistTrack) {
            return new SavedPlaylistTrackActionsProvider(PlayerFragment.this);
        } else if (currentTrack instanceof PlaylistTrack) {
            return new PlaylistTrackActionsProvider(PlayerFragment.this);
        }
        return null;
    }
}
