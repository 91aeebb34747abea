/*
 * Shows artist search results in a list, backed by a LoadingListProvider created in onCreate from
 * the search query. request() sets an initialization listener and then initializes the provider
 * from the current list position. Success stamps the time and binds the adapter; failure shows a
 * remote-request error and reports the failure. A reload happens when the provider is
 * uninitialized or when isTimeExpired says the one-hour limit has passed.
 */
package touchin.trava.fragments;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.Date;

import touchin.trava.R;
import touchin.trava.adapters.ArtistsAdapter;
import touchin.trava.fragments.base.BaseSearchListFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.providers.LoadingListProvider;
import touchin.trava.providers.base.OnProviderInitializedListener;
import touchin.trava.providers.requestcreators.SearchArtistsRequestCreator;
import touchin.trava.requests.contentrequests.SearchArtistsRequest;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.statistic.Screen;
import touchin.trava.util.AlertManager;

@FragmentType(screen = Screen.Search)
public class SearchArtistsFragment extends BaseSearchListFragment {

    LoadingListProvider<Artist, SearchArtistsRequest.Response> artistsProvider;

    /**
     * Time of the last successful initialization, in milliseconds; it is only meaningful once the
     * provider is initialized.
     */
    long initializationTime;

    @Override
    protected boolean isNeedRequest() {
        return !artistsProvider.isInitialized() || isTimeExpired(initializationTime, DateUtils.HOUR_IN_MILLIS);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        ListView listView = (ListView) inflater.inflate(R.layout.list, container, false);
        // The adapter starts without a provider; onRequestSuccess attaches one.
        listView.setAdapter(new ArtistsAdapter(false));
        return listView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before isNeedRequest or request() use it.
        artistsProvider = new LoadingListProvider<>(this,
                new SearchArtistsRequestCreator(getQuery()));
    }

    @Override
    protected void onItemClick(int position) {
        Artist item = artistsProvider.getItem(position);
        // Pushes an artist screen only for a non-null item at the tapped position.
        if (item != null) {
            pushFragment(ArtistFragment.class, ArtistFragment.createArgs(item));
        }
    }

    @Override
    public void onRequestSuccess() {
        getAdapter().setProvider(artistsProvider);
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        artistsProvider.setOnProviderInitializedListener(new OnProviderInitializedListener() {
            @Override
            public void onProviderInitializationFailed(SpiceException e) {
                AlertManager.showRemoteRequestError();
                onRequestFailure();
            }

            @Override
            public void onProviderInitialized() {
                // The listener is removed after the first success so that any later initialization
                // does not rebind the adapter.
                artistsProvider.setOnProviderInitializedListener(null);
                initializationTime = new Date().getTime();
                onRequestSuccess();
            }
        });
        // Starts loading; completion is reported only through the listener set above.
        artistsProvider.initialize(getListPosition());
    }
}
