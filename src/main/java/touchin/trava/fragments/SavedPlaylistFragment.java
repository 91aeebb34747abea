/*
 * Shows one saved playlist as a list: a header with title, image, track count and play, share and
 * more-actions buttons, then the tracks below. The playlist comes from the fragment arguments in
 * onCreate. request() loads its tracks into a SavedPlaylistTracksProvider, and onRequestSuccess
 * hands that provider to the adapter and refreshes the header. onGlobalEvent keeps the provider in
 * step with playlist and saved-track changes, or leaves the screen when this playlist is removed.
 * Header views are cleared in onDestroyView, so updateListState only touches them while a view
 * exists.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.SavedPlaylistActionsProvider;
import touchin.trava.actionsproviders.SavedPlaylistTrackActionsProvider;
import touchin.trava.actionsproviders.ShareActionsProvider;
import touchin.trava.adapters.BigTracksAdapter;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.SavedPlaylistTracksProvider;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.localrequests.SavedPlaylistTracksRequest;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.savedmusic.SavedPlaylistTrack;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;
import touchin.trava.util.GlobalEvents;
import touchin.trava.views.Helpers;
import touchin.trava.views.images.LoadingImageView;

/**
 * These names match the GlobalEvent cases that onGlobalEvent handles.
 */
@GlobalEvents({"SavedPlaylistRemovedName", "SavedPlaylistTracksAddedName",
        "SavedPlaylistTracksRemovedName", "SavedTracksAddedName", "SavedTracksRemovedName",
        "SavedTrackChangedName"})
@FragmentType(screen = Screen.SavedPlaylist)
public class SavedPlaylistFragment extends AbsListRequestFragment {

    private static final String PLAYLIST_KEY = "PLAYLIST_KEY";

    // Read from the arguments in onCreate, before createView and getTitle dereference it; it is
    // also compared against event data to tell whether an event concerns this screen.
    Playlist playlist;

    // Stays null until the first request succeeds; onGlobalEvent ignores every event while it is
    // null.
    SavedPlaylistTracksProvider tracksProvider;

    // The header views are non-null only between createView and onDestroyView; updateListState
    // depends on that.
    private View playPlaylistBtn;
    private View sharePlaylistBtn;
    private View moreActionsPlaylistBtn;
    private TextView playlistTracksCount;

    // Pairs with onCreate, which reads the playlist back under the same key; putSerializable
    // requires Playlist to be Serializable.
    public static Bundle createArgs(Playlist playlist) {
        Bundle args = new Bundle();
        args.putSerializable(PLAYLIST_KEY, playlist);
        return args;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        ListView list = (ListView) inflater.inflate(R.layout.list, container, false);
        // The header is inflated without a parent and becomes the list's first row through
        // addHeaderView below.
        View headerView = inflater.inflate(R.layout.tracks_list_header, null);
        ((TextView) headerView.findViewById(R.id.tracks_list_header_title)).setText(playlist.getTitle());
        ((LoadingImageView) headerView.findViewById(R.id.tracks_list_header_image))
                .setUrlParameters(playlist.getImageUrlParameters());

        // The count text is left empty here and filled by updateListState once the tracks are
        // known.
        playlistTracksCount = (TextView) headerView.findViewById(R.id.tracks_list_header_tracks_count);

        playPlaylistBtn = headerView.findViewById(R.id.tracks_list_header_play_btn);
        playPlaylistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAction.PlaySavedAlbum.check(getScreen());
                // Plays the whole loaded provider from its start; onItemClick plays from a given
                // position instead.
                App.getInstance().getMediaPlayerService().playTrackList(tracksProvider);
            }
        });

        sharePlaylistBtn = headerView.findViewById(R.id.tracks_list_header_share_btn);
        sharePlaylistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareActionsProvider(SavedPlaylistFragment.this, ContentItemType.Playlist, playlist.getId()).showDropDown(v);
            }
        });

        moreActionsPlaylistBtn = headerView.findViewById(R.id.tracks_list_header_more_actions_btn);
        moreActionsPlaylistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SavedPlaylistActionsProvider(SavedPlaylistFragment.this, false).showDropDown(playlist, v);
            }
        });

        list.addHeaderView(headerView);

        SavedPlaylistTrackActionsProvider trackActions = new SavedPlaylistTrackActionsProvider(this);

        list.setAdapter(new BigTracksAdapter(trackActions));

        return list;
    }

    @Override
    public String getTitle() {
        return playlist.getTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must have been built by createArgs; otherwise this cast yields no
        // playlist.
        playlist = (Playlist) getArguments().getSerializable(PLAYLIST_KEY);
    }

    @Override
    public void onDestroyView() {
        // Nulling the header views makes the null guard in updateListState skip header updates
        // while no view exists.
        super.onDestroyView();
        playPlaylistBtn = null;
        sharePlaylistBtn = null;
        moreActionsPlaylistBtn = null;
        playlistTracksCount = null;
    }

    @Override
    protected void onGlobalEvent(GlobalEvent event, Intent intent) {
        super.onGlobalEvent(event, intent);
        // Events that arrive before the first load are dropped; the later request reads current
        // data anyway.
        if (tracksProvider != null) {
            if (event.equals(GlobalEvent.SavedPlaylistRemoved)) {
                // If this playlist itself is removed, the screen is popped off the back stack at
                // once and no list update follows.
                if (GlobalEvent.SavedPlaylistRemoved.getData(intent).equals(playlist)) {
                    getFragmentManager().popBackStackImmediate();
                }
            } else {
                if (event.equals(GlobalEvent.SavedPlaylistTracksAdded)) {
                    List<SavedPlaylistTrack> data = GlobalEvent.SavedPlaylistTracksAdded.getData(intent);
                    // Only the first track's playlist is checked, so a batch is matched to this
                    // screen by its first item.
                    if (data.get(0).getPlaylist().equals(playlist)) {
                        tracksProvider.updateCollection();
                    }
                } else if (event.equals(GlobalEvent.SavedPlaylistTracksRemoved)) {
                    List<SavedPlaylistTrack> data = GlobalEvent.SavedPlaylistTracksRemoved.getData(intent);
                    if (data.get(0).getPlaylist().equals(playlist)) {
                        tracksProvider.updateCollection();
                    }
                } else if (event.equals(GlobalEvent.SavedTracksAdded)) {
                    // Changes to saved tracks in general reload the collection whichever playlist
                    // they touch.
                    tracksProvider.updateCollection();
                } else if (event.equals(GlobalEvent.SavedTracksRemoved)) {
                    tracksProvider.updateCollection();
                } else if (event.equals(GlobalEvent.SavedTrackChanged)) {
                    // A changed track is updated in place rather than reloading the whole
                    // collection.
                    tracksProvider.updateItem(GlobalEvent.SavedTrackChanged.getData(intent));
                }
                // Runs after every non-removal event, including tracks-added or tracks-removed
                // events for another playlist.
                updateListState();
            }
        }
    }

    @Override
    protected void onItemClick(int position) {
        // Playback starts at the tapped track and continues through the same provider.
        App.getInstance().getMediaPlayerService().playTrackList(tracksProvider, position);
    }

    @Override
    public void onRequestSuccess() {
        // The provider is attached before updateListState reads its count, and the base class is
        // notified last.
        getAdapter().setProvider(tracksProvider);
        updateListState();
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        executeRequest(new ResultRequestWrapper<SavedPlaylistTracksRequest.Response>(new SavedPlaylistTracksRequest(playlist)) {
            @Override
            public void onResultRequestSuccess(OnResultListener listener, SavedPlaylistTracksRequest.Response result) {
                // A new provider is built from the result's cursor on each successful request,
                // replacing any earlier one.
                tracksProvider = new SavedPlaylistTracksProvider(playlist, result.getTracksCursor());
                listener.onRequestSuccess();
            }
        });
    }

    // Sets the header count, for example 3 tracks gives "3 " followed by
    // Helpers.formatTracksCount(3). Play and share are hidden when the provider is empty; the
    // more-actions button is never hidden.
    private void updateListState() {
        // Skips all work when there is no view, for example after onDestroyView.
        if (playPlaylistBtn != null && sharePlaylistBtn != null && moreActionsPlaylistBtn != null && playlistTracksCount != null) {
            int tracksCount = tracksProvider.getTotalCount();
            playlistTracksCount.setText(tracksCount + " " + Helpers.formatTracksCount(tracksCount));
            if (!tracksProvider.isEmpty()) {
                playPlaylistBtn.setVisibility(View.VISIBLE);
                sharePlaylistBtn.setVisibility(View.VISIBLE);
            } else {
                playPlaylistBtn.setVisibility(View.GONE);
                sharePlaylistBtn.setVisibility(View.GONE);
            }
        }
    }

}
