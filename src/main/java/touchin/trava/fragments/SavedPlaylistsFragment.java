/*
 * Shows the user's saved playlists in a grid, or a tooltip explaining why they cannot be shown.
 * isNeedRequest allows loading only for an authorized user. request() wraps the
 * SavedPlaylistsRequest result in a ListProvider, and onRequestSuccess binds it and lets
 * updateListState choose between grid and tooltip. onGlobalEvent adds or removes playlists, or
 * adjusts a playlist's track count in place. Tapping a cell opens SavedPlaylistFragment for that
 * playlist.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.SavedPlaylistActionsProvider;
import touchin.trava.adapters.MarkedPlaylistsAdapter;
import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.ListProvider;
import touchin.trava.requests.localrequests.SavedPlaylistsRequest;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.SavedPlaylistTrack;
import touchin.trava.statistic.Screen;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.Helpers;

@GlobalEvents({"SavedPlaylistAddedName", "SavedPlaylistRemovedName",
        "SavedPlaylistTracksAddedName", "SavedPlaylistTracksRemovedName"})
@FragmentType(screen = Screen.SavedPlaylists, isInTabGroup = true, isWithUserTooltip = true)
public class SavedPlaylistsFragment extends AbsListRequestFragment {

    // Null until a request succeeds; onGlobalEvent does nothing while it is null.
    ListProvider<Playlist> playlistsProvider;

    private TextView tooltip;
    private GridView gridView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View fragmentView = inflater.inflate(R.layout.fragment_saved_playlists, container, false);
        // The tooltip and grid occupy the same screen, and updateListState always shows exactly
        // one of them.
        tooltip = (TextView) fragmentView.findViewById(R.id.fragment_saved_playlists_tooltip);
        gridView = (GridView) fragmentView.findViewById(R.id.fragment_saved_playlists_grid_view);
        gridView.setNumColumns(Metrics.PLAYLISTS_GRID_VIEW_COLUMNS_COUNT);
        // true is passed to the actions provider here, while SavedPlaylistFragment passes false to
        // the same class.
        gridView.setAdapter(new MarkedPlaylistsAdapter(new SavedPlaylistActionsProvider(this, true)));
        return fragmentView;
    }

    @Override
    public String getTitle() {
        return Helpers.getString(R.string.saved_playlists);
    }

    @Override
    protected boolean isNeedRequest() {
        // No load is started while the user is not authorized.
        return User.isAuthorized();
    }

    @Override
    public void onDestroyView() {
        // Clearing the views lets the null guard in updateListState skip the work while no view
        // exists.
        super.onDestroyView();
        gridView = null;
        tooltip = null;
    }

    @Override
    protected void onGlobalEvent(GlobalEvent event, Intent intent) {
        super.onGlobalEvent(event, intent);
        if (playlistsProvider != null) {
            if (event.equals(GlobalEvent.SavedPlaylistAdded)) {
                // The event carries a single playlist, wrapped into a one-item list for the
                // provider.
                playlistsProvider.addItems(Arrays.asList(GlobalEvent.SavedPlaylistAdded.getData(intent)));
                updateListState();
            } else if (event.equals(GlobalEvent.SavedPlaylistRemoved)) {
                playlistsProvider.removeItems(Arrays.asList(GlobalEvent.SavedPlaylistRemoved.getData(intent)));
                updateListState();
            } else if (event.equals(GlobalEvent.SavedPlaylistTracksAdded)) {
                List<SavedPlaylistTrack> data = GlobalEvent.SavedPlaylistTracksAdded.getData(intent);
                // Finds the first playlist equal to the batch's playlist, judged by its first
                // track. It raises the count by the batch size, for example 10 + 3 = 13, then
                // refreshes and stops.
                for (Playlist playlist : playlistsProvider.getItems()) {
                    if (playlist.equals(data.get(0).getPlaylist())) {
                        int tracksCount = playlist.getTracksCount();
                        playlist.setTracksCount(tracksCount + data.size());
                        playlistsProvider.onDataSetChanged();
                        break;
                    }
                }
            } else if (event.equals(GlobalEvent.SavedPlaylistTracksRemoved)) {
                // The same search as above, lowering the count by the batch size, for example 13 -
                // 2 = 11.
                List<SavedPlaylistTrack> data = GlobalEvent.SavedPlaylistTracksRemoved.getData(intent);
                for (Playlist playlist : playlistsProvider.getItems()) {
                    if (playlist.equals(data.get(0).getPlaylist())) {
                        int tracksCount = playlist.getTracksCount();
                        playlist.setTracksCount(tracksCount - data.size());
                        playlistsProvider.onDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onItemClick(int position) {
        // Opens the detail screen for the tapped playlist, passed through
        // SavedPlaylistFragment.createArgs.
        pushFragment(SavedPlaylistFragment.class, SavedPlaylistFragment.createArgs(playlistsProvider.getItem(position)));
    }

    @Override
    public void onRequestSuccess() {
        // The provider is attached before updateListState, which can read whether it is empty.
        getAdapter().setProvider(playlistsProvider);
        updateListState();
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        executeRequest(new ResultRequestWrapper<SavedPlaylistsRequest.Response>(new SavedPlaylistsRequest()) {
            @Override
            public void onResultRequestSuccess(OnResultListener listener, SavedPlaylistsRequest.Response result) {
                // Each successful request replaces the provider with a new list of saved
                // playlists.
                playlistsProvider = new ListProvider<>(result.getSavedPlaylists());
                listener.onRequestSuccess();
            }
        });
    }

    // The checks run in order and the first failing one decides the tooltip text: not authorized,
    // no subscription, no saved music, then no playlists. Each tooltip case hides the grid, and
    // the grid appears only when every check passes.
    private void updateListState() {
        if (gridView != null && tooltip != null) {
            if (!User.isAuthorized()) {
                tooltip.setText(R.string.need_auth_for_saved_playlists);
                gridView.setVisibility(View.GONE);
                tooltip.setVisibility(View.VISIBLE);
            } else if (!Subscription.isAvailable()) {
                // Picks one of two subscription messages using a flag on the current user.
                if (User.getCurrentUser().isMegafon()) {
                    tooltip.setText(R.string.need_subscription_for_saved_playlists_megafon);
                } else {
                    tooltip.setText(R.string.need_subscription_for_saved_playlists);
                }
                gridView.setVisibility(View.GONE);
                tooltip.setVisibility(View.VISIBLE);
            } else if (!SavedMusic.haveMusic()) {
                tooltip.setText(R.string.saved_music_reindex);
                gridView.setVisibility(View.GONE);
                tooltip.setVisibility(View.VISIBLE);
            } else if (playlistsProvider.isEmpty()) {
                tooltip.setText(R.string.no_saved_playlists);
                gridView.setVisibility(View.GONE);
                tooltip.setVisibility(View.VISIBLE);
            } else {
                gridView.setVisibility(View.VISIBLE);
                tooltip.setVisibility(View.GONE);
            }
        }
    }
}
