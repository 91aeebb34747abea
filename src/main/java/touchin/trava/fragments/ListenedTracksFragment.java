/*
 * Screen of recently listened tracks. request either drops the tracks provider (offline or signed
 * out) or builds a paging provider. The provider is stored and bound to the list only once its
 * first page arrives. Global events reset or patch the provider: a user change drops it, a track
 * change forces a reload on the next check, and saved-track events update its rows.
 * updateListState picks between the list and a tooltip after each load.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.Date;

import touchin.trava.R;
import touchin.trava.actionsproviders.TrackActionsProvider;
import touchin.trava.adapters.BigTracksAdapter;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.providers.LoadingTracksProvider;
import touchin.trava.providers.base.OnProviderInitializedListener;
import touchin.trava.providers.requestcreators.ListenedTracksRequestCreator;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.ListenedTracksRequest;
import touchin.trava.statistic.Screen;
import touchin.trava.util.AlertManager;
import touchin.trava.util.Device;
import touchin.trava.util.GlobalEvents;
import touchin.trava.views.Helpers;

/**
 * The signed-in user's recently listened tracks, newest first, loaded from the server page by page.
 * A tap plays the list from that track. Without a connection or a user only a tooltip shows.
 */
@FragmentType(screen = Screen.ListenedTracks)
@GlobalEvents({"UserChangedName", "SavedTracksAddedName", "SavedTracksRemovedName", "SavedTrackChangedName", "PlayerTrackChangedName"})
public class ListenedTracksFragment extends AbsListRequestFragment {

    private TextView tooltip;
    private ListView listView;

    // Replaced on every load, so tracks listened meanwhile show up.
    LoadingTracksProvider<ListenedTracksRequest.Response> tracksProvider;
    // The time of the last successful first page, in epoch milliseconds; 0 marks it expired.
    long initializationTime;

    private void updateListState() {
        if (listView == null || tooltip == null) {
            return;
        }
        // The checks are in priority order: with no connection the offline text shows even if the
        // user is signed out.
        if (!Device.isConnectedToInternet()) {
            tooltip.setText(R.string.connect_internet);
        } else if (!User.isAuthorized()) {
            tooltip.setText(R.string.sign_in_for_use_service_tooltip);
        } else if (tracksProvider == null || tracksProvider.isEmpty()) {
            tooltip.setText(R.string.tooltip_no_listened_tracks);
        } else {
            listView.setVisibility(View.VISIBLE);
            tooltip.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.INVISIBLE);
        tooltip.setVisibility(View.VISIBLE);
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container) {
        final View view = inflater.inflate(R.layout.view_tracks_list, container, false);
        tooltip = (TextView) view.findViewById(R.id.tv_tooltip);
        listView = (ListView) view.findViewById(R.id.lv_tracks);
        listView.setAdapter(new BigTracksAdapter(new TrackActionsProvider(this)));
        return view;
    }

    @Override
    public String getTitle() {
        return Helpers.getString(R.string.screen_name_listened_tracks);
    }

    @Override
    public boolean isNeedRequest() {
        // Reloaded when missing, older than a minute, or after the player changed track (listened since).
        return tracksProvider == null || !tracksProvider.isInitialized() || isTimeExpired(initializationTime, DateUtils.MINUTE_IN_MILLIS);
    }

    // The views are dropped here, so updateListState does nothing until createView runs again.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
        tooltip = null;
    }

    @Override
    public void onGlobalEvent(final GlobalEvent event, final Intent intent) {
        super.onGlobalEvent(event, intent);
        if (event.equals(GlobalEvent.UserChanged)) {
            // Dropping the provider makes isNeedRequest true. When the screen is not resumed the
            // reload waits until the next time it asks.
            tracksProvider = null;
            if (isResumed()) {
                refresh(false);
            }
        } else if (event.equals(GlobalEvent.PlayerTrackChanged)) {
            initializationTime = 0;
        } else if (tracksProvider != null) {
            if (event.equals(GlobalEvent.SavedTracksAdded)) {
                tracksProvider.checkSavedTracksOnAdd(GlobalEvent.SavedTracksAdded.getData(intent));
            } else if (event.equals(GlobalEvent.SavedTracksRemoved)) {
                tracksProvider.checkSavedTracksOnRemove(GlobalEvent.SavedTracksRemoved.getData(intent));
            } else if (event.equals(GlobalEvent.SavedTrackChanged)) {
                tracksProvider.checkSavedTrackOnChange(GlobalEvent.SavedTrackChanged.getData(intent));
            }
        }
    }

    @Override
    public void onItemClick(final int position) {
        final Track track = tracksProvider.getItem(position);
        // A row whose page has not arrived yet is ignored.
        if (track != null) {
            // The player gets the whole provider along with the tapped position, not a copy of the
            // loaded rows.
            App.getInstance().getMediaPlayerService().playTrackList(tracksProvider, position);
        }
    }

    @Override
    public void onRequestSuccess() {
        // A null provider here empties the list, and the tooltip is then chosen by
        // updateListState.
        getAdapter().setProvider(tracksProvider);
        updateListState();
        super.onRequestSuccess();
    }

    @Override
    public void onResume() {
        // Later pages are loaded through this fragment while it is shown.
        if (tracksProvider != null) {
            // Set before super.onResume, so any loading started while resuming already has this
            // fragment as its executor.
            tracksProvider.setRequestExecutor(this);
        }
        super.onResume();
    }

    @Override
    public void request() {
        if (!User.isAuthorized() || !Device.isConnectedToInternet()) {
            // Reported as success with no provider, so the screen shows the offline or sign-in
            // tooltip instead of an error.
            tracksProvider = null;
            onRequestSuccess();
            return;
        }
        // Kept in a local until its first page arrives, so the rows already shown stay in place
        // while it loads and if it fails.
        final LoadingTracksProvider<ListenedTracksRequest.Response> provider = new LoadingTracksProvider<>(new ListenedTracksRequestCreator());
        provider.setRequestExecutor(this);
        provider.setOnProviderInitializedListener(new OnProviderInitializedListener() {

            @Override
            public void onProviderInitializationFailed(final SpiceException exception) {
                AlertManager.showRemoteRequestError();
                onRequestFailure();
            }

            @Override
            public void onProviderInitialized() {
                // Only the first page reports success; later pages just refresh the rows.
                provider.setOnProviderInitializedListener(null);
                tracksProvider = provider;
                initializationTime = new Date().getTime();
                onRequestSuccess();
            }
        });
        // Loading starts at getListPosition(); the listener above reports the result of the first
        // page.
        provider.initialize(getListPosition());
    }

}
