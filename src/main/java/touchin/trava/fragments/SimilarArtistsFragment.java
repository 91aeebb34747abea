/*
 * List screen of artists similar to one artist passed in the arguments. onCreate builds a provider
 * from that artist's id, and request() initializes it; on success, onRequestSuccess hands it to
 * the adapter. isNeedRequest uses the stored initialization time to reload data older than a day,
 * and item clicks open the selected artist.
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
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.providers.LoadingListProvider;
import touchin.trava.providers.base.OnProviderInitializedListener;
import touchin.trava.providers.requestcreators.SimilarArtistsRequestCreator;
import touchin.trava.requests.contentrequests.SimilarArtistsRequest;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.statistic.Screen;
import touchin.trava.util.AlertManager;
import touchin.trava.views.Helpers;

/**
 * Фрагмент «Похожие артисты».
 */
@FragmentType(screen = Screen.SimilarArtists)
public class SimilarArtistsFragment extends AbsListRequestFragment {

    private static final String ARTIST_KEY = "ARTIST_KEY";
    LoadingListProvider<Artist, SimilarArtistsRequest.Response> artistsProvider;
    long initializationTime;

    public static Bundle createArgs(final Artist artist) {
        // The artist is stored as a Serializable under ARTIST_KEY. onCreate reads it back and
        // calls getId() on it, so it must be present.
        final Bundle args = new Bundle();
        args.putSerializable(ARTIST_KEY, artist);
        return args;
    }

    @Override
    protected boolean isNeedRequest() {
        // initializationTime starts at 0 and is set only on success. An uninitialized provider is
        // therefore always reloaded, and a successful load is reused for one day.
        return !artistsProvider.isInitialized() || isTimeExpired(initializationTime, DateUtils.DAY_IN_MILLIS);
    }

    @Override
    protected void onItemClick(final int position) {
        final Artist artist = artistsProvider.getItem(position);
        // A null item is ignored rather than opening an artist screen.
        if (artist != null) {
            pushFragment(ArtistFragment.class, ArtistFragment.createArgs(artist));
        }
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container) {
        final ListView rootView = (ListView) inflater.inflate(R.layout.container_refresh_list, container, false);

        rootView.setAdapter(new ArtistsAdapter(false));

        return rootView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Artist artist = (Artist) getArguments().getSerializable(ARTIST_KEY);
        artistsProvider = new LoadingListProvider<>(this, new SimilarArtistsRequestCreator(artist.getId()));
    }

    @Override
    public String getTitle() {
        return Helpers.getString(R.string.text_similar_artists);
    }

    @Override
    public void request() {
        artistsProvider.setOnProviderInitializedListener(new OnProviderInitializedListener() {
            @Override
            public void onProviderInitialized() {
                // The listener is cleared after the first success, so later initialization
                // callbacks from the provider do not repeat the timestamp and success handling. On
                // failure it stays attached.
                artistsProvider.setOnProviderInitializedListener(null);
                initializationTime = new Date().getTime();
                onRequestSuccess();
            }

            @Override
            public void onProviderInitializationFailed(final SpiceException exception) {
                AlertManager.showError(exception);
                onRequestFailure();
            }
        });
        artistsProvider.initialize(getListPosition());
    }

    @Override
    public void onRequestSuccess() {
        // The adapter receives the provider before the base success handler runs.
        getAdapter().setProvider(artistsProvider);
        super.onRequestSuccess();
    }

}
