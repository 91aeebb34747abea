/*
 * Shows the catalog's tracks for the chosen genre and sort order as a list and plays them on tap.
 * catalogRequest builds a tracks provider, makes this fragment its request executor and starts it.
 * Once the provider is initialized, onRequestSuccess attaches it to the adapter. Saved-track
 * added, removed and changed events are forwarded to the provider so it can update its list.
 * isNeedRequest reloads when the provider is missing, not initialized or older than a day.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.Date;

import touchin.trava.R;
import touchin.trava.actionsproviders.TrackActionsProvider;
import touchin.trava.adapters.BigTracksAdapter;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.BaseCatalogFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.LoadingTracksProvider;
import touchin.trava.providers.base.OnProviderInitializedListener;
import touchin.trava.providers.requestcreators.CatalogTracksRequestCreator;
import touchin.trava.requests.contentrequests.CatalogTracksRequest;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.statistic.Screen;
import touchin.trava.util.AlertManager;
import touchin.trava.util.GlobalEvents;

@FragmentType(screen = Screen.CatalogTracks, isInTabGroup = true)
@GlobalEvents({"SavedTracksAddedName",
        "SavedTracksRemovedName",
        "SavedTrackChangedName"})
public class CatalogTracksFragment extends BaseCatalogFragment {

    // Null until the first catalogRequest, so event and resume handling check it before use.
    LoadingTracksProvider<CatalogTracksRequest.Response> tracksProvider;
    long initializationTime;

    @Override
    protected void catalogRequest(final OnResultListener listener) {
        // The final local copy lets the callback detach itself from this exact provider, even if a
        // later request has already replaced tracksProvider.
        final LoadingTracksProvider<CatalogTracksRequest.Response> provider = tracksProvider = new LoadingTracksProvider<>(new CatalogTracksRequestCreator(getSortType(), getGenre().getId()));
        // The provider runs its own requests through this fragment, which onResume sets again.
        tracksProvider.setRequestExecutor(this);
        tracksProvider.setOnProviderInitializedListener(new OnProviderInitializedListener() {
            @Override
            public void onProviderInitializationFailed(SpiceException exception) {
                AlertManager.showRemoteRequestError();
                listener.onRequestFailure();
            }

            @Override
            public void onProviderInitialized() {
                // Detaching here means this provider's later initialization notices no longer
                // reach the result listener.
                provider.setOnProviderInitializedListener(null);
                // Start of the one-day freshness window that isNeedRequest checks.
                initializationTime = new Date().getTime();
                listener.onRequestSuccess();
            }
        });
        tracksProvider.initialize(getListPosition());
    }

    @Override
    protected void onGlobalEvent(GlobalEvent event, Intent data) {
        super.onGlobalEvent(event, data);
        // Events that arrive before any provider exists are ignored.
        if (tracksProvider != null) {
            if (event.equals(GlobalEvent.SavedTracksAdded)) {
                // Each branch unpacks the payload with its own event's getData, so the provider
                // receives the data type that matches that event.
                tracksProvider.checkSavedTracksOnAdd(GlobalEvent.SavedTracksAdded.getData(data));
            } else if (event.equals(GlobalEvent.SavedTracksRemoved)) {
                tracksProvider.checkSavedTracksOnRemove(GlobalEvent.SavedTracksRemoved.getData(data));
            } else if (event.equals(GlobalEvent.SavedTrackChanged)) {
                tracksProvider.checkSavedTrackOnChange(GlobalEvent.SavedTrackChanged.getData(data));
            }
        }
    }

    @Override
    public void onResume() {
        // Makes this fragment the executor of an existing provider again before the base class
        // resumes.
        if (tracksProvider != null) {
            tracksProvider.setRequestExecutor(this);
        }
        super.onResume();
    }

    @Override
    public void onRequestSuccess() {
        getAdapter().setProvider(tracksProvider);
        super.onRequestSuccess();
    }

    @Override
    protected boolean isGridView() {
        return false;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = super.createView(inflater, container);
        ((ListView) view.findViewById(R.id.list)).setAdapter(new BigTracksAdapter(new TrackActionsProvider(this)));
        return view;
    }

    @Override
    protected boolean isNeedRequest() {
        // Any single condition forces a reload: the base class asks for one, no provider exists
        // yet, it never finished initializing, or isTimeExpired judges initializationTime against
        // a one-day span.
        return super.isNeedRequest() || tracksProvider == null || !tracksProvider.isInitialized() || isTimeExpired(initializationTime, DateUtils.DAY_IN_MILLIS);
    }

    @Override
    protected void onItemClick(int position) {
        Track track = tracksProvider.getItem(position);
        if (track != null) {
            // The player gets the whole provider and the tapped position, not just the single
            // track.
            App.getInstance().getMediaPlayerService().playTrackList(tracksProvider, position);
        }
    }
}
