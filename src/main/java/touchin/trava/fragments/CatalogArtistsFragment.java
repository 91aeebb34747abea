/*
 * Shows the catalog's artists for the chosen genre and sort order as a list, loaded through a
 * paging provider. catalogRequest builds a new provider and starts it at the saved list position.
 * When the provider reports that it is initialized, the result listener is told, and
 * onRequestSuccess attaches the provider to the adapter. isNeedRequest decides whether to reload,
 * and tapping a row opens that artist's screen.
 */
package touchin.trava.fragments;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.Date;

import touchin.trava.R;
import touchin.trava.adapters.ArtistsAdapter;
import touchin.trava.fragments.base.BaseCatalogFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.LoadingListProvider;
import touchin.trava.providers.base.OnProviderInitializedListener;
import touchin.trava.providers.requestcreators.CatalogArtistsRequestCreator;
import touchin.trava.requests.contentrequests.CatalogArtistsRequest;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.statistic.Screen;
import touchin.trava.util.AlertManager;

@FragmentType(screen = Screen.CatalogArtists, isInTabGroup = true)
public class CatalogArtistsFragment extends BaseCatalogFragment {

    /**
     * Replaced on each catalogRequest and null before the first one, which isNeedRequest treats as
     * a reason to load.
     */
    LoadingListProvider<Artist, CatalogArtistsRequest.Response> artistsProvider;
    /**
     * Wall-clock milliseconds of the last successful initialization, which isNeedRequest checks
     * against a one-day span.
     */
    long initializationTime;

    @Override
    protected void catalogRequest(final OnResultListener listener) {
        // The final local copy lets the callback detach itself from this exact provider, even if a
        // later request has already replaced artistsProvider.
        final LoadingListProvider<Artist, CatalogArtistsRequest.Response> provider = artistsProvider = new LoadingListProvider<>(this, new CatalogArtistsRequestCreator(getSortType(), getGenre().getId()));
        artistsProvider.setOnProviderInitializedListener(new OnProviderInitializedListener() {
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
                initializationTime = new Date().getTime();
                listener.onRequestSuccess();
            }
        });
        // Loading starts from the current list position rather than from the top.
        artistsProvider.initialize(getListPosition());
    }

    @Override
    public void onRequestSuccess() {
        getAdapter().setProvider(artistsProvider);
        super.onRequestSuccess();
    }

    @Override
    protected boolean isGridView() {
        return false;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = super.createView(inflater, container);
        ((ListView) view.findViewById(R.id.list)).setAdapter(new ArtistsAdapter(false));
        return view;
    }

    @Override
    protected boolean isNeedRequest() {
        // Any single condition forces a reload: the base class asks for one, no provider exists
        // yet, the provider never finished initializing, or isTimeExpired judges
        // initializationTime against a one-day span.
        return super.isNeedRequest() || artistsProvider == null || !artistsProvider.isInitialized() || isTimeExpired(initializationTime, DateUtils.DAY_IN_MILLIS);
    }

    @Override
    protected void onItemClick(int position) {
        // A null item opens nothing.
        Artist artist = artistsProvider.getItem(position);
        if (artist != null) {
            pushFragment(ArtistFragment.class, ArtistFragment.createArgs(artist));
        }
    }
}
