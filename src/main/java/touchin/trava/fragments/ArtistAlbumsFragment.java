/*
 * Shows all of an artist's albums in a grid backed by a provider that loads them through artist
 * requests, and opens an album screen on tap. The provider is created in onCreate. request()
 * attaches an initialization listener and starts loading from the current list position, and
 * either outcome ends in onRequestSuccess, which binds the provider to the adapter. A reload is
 * due once an hour has passed since the last successful initialization.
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
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.providers.LoadingListProvider;
import touchin.trava.providers.base.OnProviderInitializedListener;
import touchin.trava.providers.requestcreators.ArtistRequestCreator;
import touchin.trava.requests.contentrequests.ArtistRequest;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.statistic.Screen;
import touchin.trava.util.AlertManager;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.Helpers;

@FragmentType(screen = Screen.ArtistAlbums)
public class ArtistAlbumsFragment extends AbsListRequestFragment {

    private static final String ARTIST_KEY = "ARTIST_KEY";

    private Artist artist;

    LoadingListProvider<Album, ArtistRequest.Response> albumsProvider;

    long initializationTime;

    public static Bundle createArgs(Artist artist) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARTIST_KEY, artist);
        return bundle;
    }

    @Override
    protected boolean isNeedRequest() {
        return albumsProvider == null || isTimeExpired(initializationTime, DateUtils.HOUR_IN_MILLIS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        artist = (Artist) getArguments().getSerializable(ARTIST_KEY);
        // Created once per fragment instance with the artist id from the arguments, so request()
        // always has a provider to initialize.
        albumsProvider = new LoadingListProvider<>(ArtistAlbumsFragment.this, new ArtistRequestCreator(artist.getId()));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        GridView albumsGrid = (GridView) inflater.inflate(R.layout.fragment_grid_view, container, false);
        albumsGrid.setNumColumns(Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT);
        albumsGrid.setAdapter(new AlbumsAdapter(new AlbumActionsProvider(ArtistAlbumsFragment.this, true), false));
        return albumsGrid;
    }

    @Override
    public void onRequestSuccess() {
        getAdapter().setProvider(albumsProvider);
        super.onRequestSuccess();
    }

    @Override
    protected void onItemClick(int i) {
        Album album = albumsProvider.getItem(i);
        // The provider can return null for a position, in which case the tap is ignored.
        if (album != null) {
            pushFragment(AlbumFragment.class, AlbumFragment.createArgs(album));
        }
    }

    @Override
    public void request() {
        albumsProvider.setOnProviderInitializedListener(new OnProviderInitializedListener() {
            @Override
            public void onProviderInitializationFailed(SpiceException e) {
                // On failure, an alert is shown and the adapter is still bound, so the grid shows
                // whatever the provider holds; the listener stays attached.
                AlertManager.showRemoteRequestError();
                onRequestSuccess();
            }

            @Override
            public void onProviderInitialized() {
                // Detaching first makes this success handling run once per request() call.
                albumsProvider.setOnProviderInitializedListener(null);
                initializationTime = new Date().getTime();
                onRequestSuccess();
            }
        });
        // Loading starts from the current list position supplied by the base class.
        albumsProvider.initialize(getListPosition());
    }

    @Override
    public String getTitle() {
        return Helpers.getString(R.string.another_artist_items) + " " + artist.getName();
    }
}
