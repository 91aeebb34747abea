/*
 * Shows the tracks of one playlist, passed in as a serialized argument, under a header with the
 * title, cover, track count and play, share and more-actions buttons. onCreate reads the playlist
 * from the arguments, and createView builds the list and its header. request loads the tracks
 * through a partial-loader wrapper, which stores a new PlaylistTracksProvider and the load time
 * and then calls onRequestSuccess. onRequestSuccess hands that provider to the adapter and
 * refreshes the header through updateListState. Once a provider exists, global events about
 * playlists and saved tracks keep it in sync, and removing this playlist pops the fragment off the
 * back stack.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.PlaylistActionsProvider;
import touchin.trava.actionsproviders.PlaylistTrackActionsProvider;
import touchin.trava.actionsproviders.ShareActionsProvider;
import touchin.trava.adapters.BigTracksAdapter;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.PlaylistTracksProvider;
import touchin.trava.providers.requestcreators.PlaylistItemsRequestCreator;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.playlistsrequests.PlaylistItemsRequest;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.util.PartialLoaderRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;
import touchin.trava.util.GlobalEvents;
import touchin.trava.views.Helpers;
import touchin.trava.views.images.LoadingImageView;

@FragmentType(screen = Screen.Playlist)
@GlobalEvents({
        "PlaylistRemovedName",
        "PlaylistTracksAdded",
        "PlaylistTracksRemovedName",
        "SavedTracksAddedName",
        "SavedTracksRemovedName",
        "SavedTrackChangedName",
})
public class PlaylistFragment extends AbsListRequestFragment {

    // Bundle key under which createArgs stores the playlist and onCreate reads it back.
    private static final String PLAYLIST_KEY = "PLAYLIST_KEY";

    // Builds the arguments this fragment expects; onCreate casts the stored Serializable back to
    // Playlist, so the fragment must be created with these arguments.
    @NonNull
    public static Bundle createArgs(@NonNull Playlist playlist) {
        final Bundle args = new Bundle();
        args.putSerializable(PLAYLIST_KEY, playlist);
        return args;
    }

    // Header views are held only between createView and onDestroyView, which nulls them again.
    private TextView playlistTracksCount;
    private View playPlaylistBtn;
    private View sharePlaylistBtn;
    private View moreActionsPlaylistBtn;

    // Set in onCreate from the arguments and read by createView, getTitle, request and the event
    // handlers, so it is in place before any of them runs.
    @NonNull
    Playlist playlist;
    // Wall-clock milliseconds of the last successful track load; isNeedRequest compares against it
    // to reload after an hour.
    long initializationTime;
    // Null until the first load finishes; onGlobalEvent returns early while it is null, and each
    // load replaces it with a new provider.
    @Nullable
    PlaylistTracksProvider tracksProvider;

    // Writes the track count into the header and shows the play and share buttons only when the
    // provider has tracks; when asked, it also lets the provider update its associated saved
    // tracks. It does nothing while any header view is null, as after onDestroyView. For example,
    // a total of 3 gives "3 " followed by Helpers.formatTracksCount(3).
    private void updateListState(boolean updateSavedTracks) {
        if (playPlaylistBtn != null && sharePlaylistBtn != null && moreActionsPlaylistBtn != null && playlistTracksCount != null) {
            final int totalCount = tracksProvider.getTotalCount();
            playlistTracksCount.setText(totalCount + " " + Helpers.formatTracksCount(totalCount));

            if (!tracksProvider.isEmpty()) {
                playPlaylistBtn.setVisibility(View.VISIBLE);
                sharePlaylistBtn.setVisibility(View.VISIBLE);
                // The saved-track association is refreshed only after a load or after a change to
                // this playlist's own tracks, not for events about other playlists.
                if (updateSavedTracks) {
                    tracksProvider.updateAssociatedSavedTracks(PlaylistFragment.this);
                }
            } else {
                playPlaylistBtn.setVisibility(View.GONE);
                sharePlaylistBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        final ListView view = (ListView) inflater.inflate(R.layout.list, container, false);

        // Inflated with a null parent because ListView.addHeaderView attaches it.
        final View headerViev = inflater.inflate(R.layout.view_playlist_header, null);

        ((TextView) headerViev.findViewById(R.id.title)).setText(playlist.getTitle());
        ((LoadingImageView) headerViev.findViewById(R.id.cover)).setUrlParameters(playlist.getImageUrlParameters());
        playlistTracksCount = ((TextView) headerViev.findViewById(R.id.desc));

        playPlaylistBtn = headerViev.findViewById(R.id.playPlaylist);
        playPlaylistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UserAction.PlayPlaylist.check(getScreen());
                // Plays the whole provider; onItemClick makes the same call with a start position.
                App.getInstance().getMediaPlayerService().playTrackList(tracksProvider);
            }
        });

        sharePlaylistBtn = headerViev.findViewById(R.id.sharePlaylist);
        sharePlaylistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final ShareActionsProvider shareActionsProvider = new ShareActionsProvider(
                        PlaylistFragment.this,
                        ContentItemType.Playlist,
                        playlist.getId()
                );
                shareActionsProvider.showDropDown(v);
            }
        });

        moreActionsPlaylistBtn = headerViev.findViewById(R.id.morePlaylistActionsBtn);
        moreActionsPlaylistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Passes false here, while PlaylistsFragment passes true for the provider behind
                // its grid.
                final PlaylistActionsProvider playlistActionsProvider = new PlaylistActionsProvider(PlaylistFragment.this, false);
                playlistActionsProvider.showDropDown(playlist, v);
            }
        });
        // The header is added before setAdapter, since older Android versions of ListView reject
        // addHeaderView once an adapter is set.
        view.addHeaderView(headerViev);

        // The adapter starts without data; onRequestSuccess gives it the provider.
        view.setAdapter(new BigTracksAdapter(new PlaylistTrackActionsProvider(this)));

        return view;
    }

    @NonNull
    @Override
    public String getTitle() {
        return playlist.getTitle();
    }

    @Override
    protected boolean isNeedRequest() {
        // Reloads when nothing is loaded yet, or when the last load is more than an hour old
        // (HOUR_IN_MILLIS is 3,600,000 ms).
        return tracksProvider == null
                || isTimeExpired(initializationTime, DateUtils.HOUR_IN_MILLIS);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null if the fragment was not given arguments, so it must be
        // created with createArgs.
        playlist = (Playlist) getArguments().getSerializable(PLAYLIST_KEY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // updateListState checks these for null, so events that arrive after the view is gone skip
        // the header update.
        playPlaylistBtn = null;
        sharePlaylistBtn = null;
        moreActionsPlaylistBtn = null;
        playlistTracksCount = null;
    }

    @Override
    protected void onGlobalEvent(@NonNull final GlobalEvent event, @NonNull final Intent intent) {
        super.onGlobalEvent(event, intent);
        // Events are ignored until the first load has built the provider.
        if (tracksProvider == null) {
            return;
        }

        if (event.equals(GlobalEvent.PlaylistRemoved)) {
            // Leaves the screen only when the removed playlist equals the one shown, as judged by
            // Playlist.equals.
            if (GlobalEvent.PlaylistRemoved.getData(intent).equals(playlist)) {
                getFragmentManager().popBackStackImmediate();
            }
        } else if (event.equals(GlobalEvent.PlaylistTracksAdded)) {
            final List<PlaylistTrack> addedTracks = GlobalEvent.PlaylistTracksAdded.getData(intent);
            // Only the first track's playlist is compared, so each event list is treated as
            // belonging to a single playlist and must not be empty.
            final boolean isNeedRefresh = addedTracks.get(0).getPlaylist().equals(playlist);
            if (isNeedRefresh) {
                tracksProvider.addItems(addedTracks);
            }

            // Runs even for other playlists so the count and buttons are redrawn; saved tracks are
            // rechecked only when this playlist changed.
            updateListState(isNeedRefresh);

        } else if (event.equals(GlobalEvent.PlaylistTracksRemoved)) {
            final List<PlaylistTrack> removedTracks = GlobalEvent.PlaylistTracksRemoved.getData(intent);
            final boolean isNeedRefresh = removedTracks.get(0).getPlaylist().equals(playlist);
            if (isNeedRefresh) {
                tracksProvider.removeItems(removedTracks);
            }

            updateListState(isNeedRefresh);

        } else if (event.equals(GlobalEvent.SavedTracksAdded)) {
            // Saved-track events leave the list as it is and pass the event data to the provider's
            // matching check method.
            tracksProvider.checkSavedTracksOnAdd(GlobalEvent.SavedTracksAdded.getData(intent));
        } else if (event.equals(GlobalEvent.SavedTracksRemoved)) {
            tracksProvider.checkSavedTracksOnRemove(GlobalEvent.SavedTracksRemoved.getData(intent));
        } else if (event.equals(GlobalEvent.SavedTrackChanged)) {
            tracksProvider.checkSavedTrackOnChange(GlobalEvent.SavedTrackChanged.getData(intent));
        }
    }

    @Override
    protected void onItemClick(final int position) {
        // Starts playback of this playlist's provider at the clicked position.
        App.getInstance().getMediaPlayerService().playTrackList(tracksProvider, position);
    }

    @Override
    public void onRequestSuccess() {
        // Runs after each load from request; the provider attached here is the one just built
        // there, and the header is then refreshed with the saved-track update.
        getAdapter().setProvider(tracksProvider);

        super.onRequestSuccess();

        updateListState(true);
    }

    @Override
    public void request() {
        // Loads this playlist's tracks via PlaylistItemsRequestCreator; the wrapper delivers them
        // as a List<PlaylistTrack> to onResultRequestSuccess.
        executeRequest(new PartialLoaderRequestWrapper<PlaylistTrack, PlaylistItemsRequest.Response>(
                new PlaylistItemsRequestCreator(playlist)
        ) {
            @Override
            public void onResultRequestSuccess(
                    @NonNull final OnResultListener requestFragment,
                    @NonNull final List<PlaylistTrack> tracks
            ) {
                // The provider and time are set only on success, so after a failed first load
                // tracksProvider stays null and isNeedRequest keeps asking for a load.
                tracksProvider = new PlaylistTracksProvider(playlist, tracks);
                initializationTime = new Date().getTime();
                requestFragment.onRequestSuccess();
            }
        });
    }
}
