/*
 * Shows a grid of new albums that a LoadingListProvider fetches through TopGetNewRequestCreator.
 * onCreate builds the provider, request() starts it from the current list position and waits for
 * its first initialization, and onRequestSuccess then attaches it to the adapter that createView
 * created empty. A reload happens when the provider is not initialized or a day has passed since
 * initializationTime.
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
import touchin.trava.providers.requestcreators.TopGetNewRequestCreator;
import touchin.trava.requests.contentrequests.TopNewRequest;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.statistic.Screen;
import touchin.trava.util.AlertManager;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.Helpers;

@FragmentType(screen = Screen.TopNew)
public class TopNewFragment extends AbsListRequestFragment {
    //##############################################################################################
    LoadingListProvider<Album, TopNewRequest.Response> albumsProvider;
    //##############################################################################################
    long initializationTime;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        GridView view = (GridView) inflater.inflate(R.layout.fragment_top_new, container, false);
        view.setNumColumns(Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT);
        view.setAdapter(new AlbumsAdapter(new AlbumActionsProvider(this, true), false));
        return view;
    }

    @Override
    public String getTitle() {
        return Helpers.getString(R.string.title_top_new);
    }

    @Override
    protected boolean isNeedRequest() {
        // Reads albumsProvider, so it depends on onCreate having run first.
        return !albumsProvider.isInitialized() || isTimeExpired(initializationTime, DateUtils.DAY_IN_MILLIS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumsProvider = new LoadingListProvider<>(this, new TopGetNewRequestCreator());
    }

    @Override
    protected void onItemClick(int position) {
        Album album = albumsProvider.getItem(position);
        // Positions for which the provider returns no album are ignored.
        if (album != null) {
            pushFragment(AlbumFragment.class, AlbumFragment.createArgs(album));
        }
    }

    @Override
    public void onRequestSuccess() {
        // The adapter from createView has no provider until this point.
        getAdapter().setProvider(albumsProvider);
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        albumsProvider.setOnProviderInitializedListener(new OnProviderInitializedListener() {
            @Override
            public void onProviderInitialized() {
                // The listener removes itself first, so later initialization callbacks from the
                // provider no longer reach this fragment or restamp the time.
                albumsProvider.setOnProviderInitializedListener(null);
                initializationTime = new Date().getTime();
                onRequestSuccess();
            }

            @Override
            public void onProviderInitializationFailed(SpiceException spiceException) {
                // On failure the error is shown and the base class is notified; the listener is
                // not cleared here.
                AlertManager.showError(spiceException);
                onRequestFailure();
            }
        });
        // Initialization starts from getListPosition(), the base class's current list position.
        albumsProvider.initialize(getListPosition());
    }
}
