/*
 * Shows the playlists returned by PlaylistsRequest in a grid, or a tooltip saying why they cannot
 * be shown. When the app is autonomous or no user is authorized, request skips the network.
 * Otherwise it loads the playlists into a ListProvider and stamps the load time. onRequestSuccess
 * hands the provider to the adapter and lets updateListState choose between grid and tooltip.
 * Global events either drop the provider so the list reloads, or remove one playlist in place, and
 * a tap opens PlaylistFragment for that playlist.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Date;

import touchin.trava.R;
import touchin.trava.actionsproviders.PlaylistActionsProvider;
import touchin.trava.adapters.GridPlaylistsAdapter;
import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.ListProvider;
import touchin.trava.requests.playlistsrequests.PlaylistsRequest;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.util.Device;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.Settings;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.Helpers;

@FragmentType(screen = Screen.Playlists, isInTabGroup = true, isWithUserTooltip = true)
@GlobalEvents({
        "UserChangedName",
        "PlaylistAddedName",
        "PlaylistRemovedName",
        "PlaylistTracksAdded",
        "PlaylistTracksRemovedName",
})
public class PlaylistsFragment extends AbsListRequestFragment {

    // Both views live from createView to onDestroyView; updateListState touches them only while
    // the fragment is resumed.
    private TextView tooltip;
    private GridView gridView;

    // Null before the first load, after events that force a reload, and while request skips the
    // network.
    @Nullable
    ListProvider<Playlist> playlistsProvider;
    long initializationTime;

    // The checks run in order, so the first failing condition picks the message: no connection,
    // then autonomous mode, then no authorized user; the grid is shown only when all pass. For
    // example, an offline device in autonomous mode shows the connect-to-internet text.
    private void updateListState() {
        if (!isResumed()) {
            return;
        }

        if (!Device.isConnectedToInternet()) {
            tooltip.setText(R.string.connect_internet);
            gridView.setVisibility(View.GONE);
            tooltip.setVisibility(View.VISIBLE);
        } else if (Settings.isAutonomous()) {
            tooltip.setText(R.string.autonomous_playlists);
            gridView.setVisibility(View.GONE);
            tooltip.setVisibility(View.VISIBLE);
        } else if (!User.isAuthorized()) {
            tooltip.setText(R.string.authorize_to_load_playlists);
            gridView.setVisibility(View.GONE);
            tooltip.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            tooltip.setVisibility(View.GONE);
        }
    }

    @Override
    public View createView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container) {
        final View view = inflater.inflate(R.layout.grid, container, false);

        tooltip = (TextView) view.findViewById(R.id.tooltip);

        gridView = (GridView) view.findViewById(R.id.grid);
        gridView.setNumColumns(Metrics.PLAYLISTS_GRID_VIEW_COLUMNS_COUNT);
        gridView.setAdapter(new GridPlaylistsAdapter(new PlaylistActionsProvider(this, true)));

        return view;
    }

    @NonNull
    @Override
    public String getTitle() {
        return Helpers.getString(R.string.app_tab_playlists);
    }

    @Override
    protected boolean isNeedRequest() {
        // An unauthorized user never triggers a request; otherwise the list reloads when nothing
        // is loaded or the last load is over an hour old.
        return User.isAuthorized()
                && (playlistsProvider == null || isTimeExpired(initializationTime, DateUtils.HOUR_IN_MILLIS));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gridView = null;
        tooltip = null;
    }

    @Override
    protected void onGlobalEvent(@NonNull final GlobalEvent event, @NonNull final Intent intent) {
        super.onGlobalEvent(event, intent);
        // Events are ignored until the first load has built the provider.
        if (playlistsProvider == null) {
            return;
        }

        if (event.equals(GlobalEvent.UserChanged) || event.equals(GlobalEvent.PlaylistAdded)
                || event.equals(GlobalEvent.PlaylistTracksAdded) || event.equals(GlobalEvent.PlaylistTracksRemoved)) {
            // These events drop the cached list instead of patching it; if the fragment is not
            // resumed, the null provider makes isNeedRequest true later for an authorized user.
            playlistsProvider = null;
            if (isResumed()) {
                refresh(false);
            }
        } else if (event.equals(GlobalEvent.PlaylistRemoved)) {
            // A removed playlist is taken out in place by wrapping it in a one-element list for
            // removeItems.
            playlistsProvider.removeItems(Arrays.asList(new Playlist[]{GlobalEvent.PlaylistRemoved.getData(intent)}));
            updateListState();
        }
    }

    @Override
    protected void onItemClick(final int position) {
        // Opens the tapped playlist, handed over through PlaylistFragment.createArgs.
        pushFragment(PlaylistFragment.class, PlaylistFragment.createArgs(playlistsProvider.getItem(position)));
    }

    @Override
    public void onRequestSuccess() {
        getAdapter().setProvider(playlistsProvider);

        super.onRequestSuccess();

        updateListState();
    }

    @Override
    public void request() {
        // With no network call, onRequestSuccess still runs so the adapter and tooltip are
        // updated; playlistsProvider stays as it was, possibly null.
        if (Settings.isAutonomous() || !User.isAuthorized()) {
            onRequestSuccess();
        } else {
            executeRequest(new ResultRequestWrapper<PlaylistsRequest.Response>(new PlaylistsRequest()) {
                @Override
                public void onResultRequestSuccess(
                        @NonNull final OnResultListener requestFragment,
                        @NonNull final PlaylistsRequest.Response result
                ) {
                    playlistsProvider = new ListProvider<>(result.getPlaylists());
                    initializationTime = new Date().getTime();
                    requestFragment.onRequestSuccess();
                }
            });
        }
    }
}
