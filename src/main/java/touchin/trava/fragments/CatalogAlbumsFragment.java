/*
 * Shows catalog albums for the selected sort type and genre as a grid. Each catalogRequest call,
 * made by the base catalog fragment with a result listener, replaces the provider with a new
 * loading provider for the current sort and genre and starts it at the current list position. Its
 * one-shot listener stamps initializationTime and reports success or failure back.
 * onRequestSuccess binds that provider to the grid's adapter, and isNeedRequest reloads when the
 * base class asks, when there is no initialized provider, or after a day.
 */
package touchin.trava.fragments;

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
import touchin.trava.fragments.base.BaseCatalogFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.LoadingListProvider;
import touchin.trava.providers.base.OnProviderInitializedListener;
import touchin.trava.providers.requestcreators.CatalogAlbumsRequestCreator;
import touchin.trava.requests.contentrequests.CatalogAlbumsRequest;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.statistic.Screen;
import touchin.trava.util.AlertManager;
import touchin.trava.util.screen.Metrics;

@FragmentType(isInTabGroup = true, screen = Screen.CatalogAlbums)
public class CatalogAlbumsFragment extends BaseCatalogFragment {

    LoadingListProvider<Album, CatalogAlbumsRequest.Response> albumsProvider;
    long initializationTime;

    @Override
    protected void catalogRequest(final OnResultListener onResultListener) {
        // The local copy lets the callback below unregister the provider it belongs to, even if a
        // later call has already replaced the field.
        final LoadingListProvider<Album, CatalogAlbumsRequest.Response> provider = albumsProvider = new LoadingListProvider<>(this, new CatalogAlbumsRequestCreator(getSortType(), getGenre().getId()));
        albumsProvider.setOnProviderInitializedListener(
                new OnProviderInitializedListener() {

                    @Override
                    public void onProviderInitializationFailed(final SpiceException exception) {
                        AlertManager.showRemoteRequestError();
                        onResultListener.onRequestFailure();
                    }

                    @Override
                    public void onProviderInitialized() {
                        provider.setOnProviderInitializedListener(null);
                        initializationTime = new Date().getTime();
                        onResultListener.onRequestSuccess();
                    }
                }
        );
        albumsProvider.initialize(getListPosition());
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container) {
        final View view = super.createView(inflater, container);
        final GridView albumsGridView = (GridView) view.findViewById(R.id.fragment_catalog_coverListView);
        // The column count comes from Metrics, the same album column constant the artist page
        // uses.
        albumsGridView.setNumColumns(Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT);
        albumsGridView.setAdapter(new AlbumsAdapter(new AlbumActionsProvider(this, true), false));
        return view;
    }

    @Override
    protected boolean isGridView() {
        return true;
    }

    @Override
    protected boolean isNeedRequest() {
        // Before the first catalogRequest the provider is null, so a load is always requested.
        return super.isNeedRequest()
                || albumsProvider == null
                || !albumsProvider.isInitialized()
                || isTimeExpired(initializationTime, DateUtils.DAY_IN_MILLIS);
    }

    @Override
    protected void onItemClick(final int position) {
        final Album album = albumsProvider.getItem(position);
        // Positions for which the provider returns no album are ignored.
        if (album != null) {
            pushFragment(AlbumFragment.class, AlbumFragment.createArgs(album));
        }
    }

    @Override
    public void onRequestSuccess() {
        getAdapter().setProvider(albumsProvider);
        super.onRequestSuccess();
    }

}
