/*
 * Shows album search results in a grid, backed by a LoadingListProvider built in onCreate from the
 * search query. request() registers an initialization listener and then initializes the provider.
 * Success records the time and binds the provider to the adapter; failure shows a remote-request
 * error. isNeedRequest reloads when the provider was never initialized or when isTimeExpired
 * reports that an hour has passed since the last initialization.
 */
package touchin.trava.fragments;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.Date;

import touchin.trava.R;
import touchin.trava.actionsproviders.AlbumActionsProvider;
import touchin.trava.adapters.AlbumsAdapter;
import touchin.trava.fragments.base.BaseSearchListFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.providers.LoadingListProvider;
import touchin.trava.providers.base.OnProviderInitializedListener;
import touchin.trava.providers.requestcreators.SearchAlbumsRequestCreator;
import touchin.trava.requests.contentrequests.SearchAlbumsRequest;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.statistic.Screen;
import touchin.trava.util.AlertManager;
import touchin.trava.util.screen.Metrics;

@FragmentType(screen = Screen.Search)
public class SearchAlbumsFragment extends BaseSearchListFragment {

    LoadingListProvider<Album, SearchAlbumsRequest.Response> albumsProvider;

    /**
     * Set in milliseconds when initialization succeeds; until then isInitialized() being false
     * already forces a request.
     */
    long initializationTime;

    @Override
    protected boolean isNeedRequest() {
        return !albumsProvider.isInitialized() || isTimeExpired(initializationTime, DateUtils.HOUR_IN_MILLIS);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        GridView gridView = (GridView) inflater.inflate(R.layout.fragment_grid_view, container, false);
        gridView.setNumColumns(Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT);
        // Each grid cell gets album actions from an AlbumActionsProvider bound to this fragment.
        gridView.setAdapter(new AlbumsAdapter(new AlbumActionsProvider(this, true), false));
        return gridView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so isNeedRequest can rely on it; the query is fixed when the fragment
        // is created.
        albumsProvider = new LoadingListProvider<>(this, new SearchAlbumsRequestCreator(getQuery()));
    }

    @Override
    protected void onItemClick(int position) {
        Album item = albumsProvider.getItem(position);
        // A null item is ignored, so tapping a position the provider returns no album for does
        // nothing.
        if (item != null) {
            pushFragment(AlbumFragment.class, AlbumFragment.createArgs(item));
        }
    }

    @Override
    public void onRequestSuccess() {
        getAdapter().setProvider(albumsProvider);
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        albumsProvider.setOnProviderInitializedListener(new OnProviderInitializedListener() {
            @Override
            public void onProviderInitializationFailed(SpiceException e) {
                AlertManager.showRemoteRequestError();
                onRequestFailure();
            }

            @Override
            public void onProviderInitialized() {
                // The listener is cleared after success so that later initialization callbacks do
                // not call onRequestSuccess again; after a failure it stays registered.
                albumsProvider.setOnProviderInitializedListener(null);
                initializationTime = new Date().getTime();
                onRequestSuccess();
            }
        });
        // Initialization starts from the current list position, and the result arrives through the
        // listener above.
        albumsProvider.initialize(getListPosition());
    }
}
