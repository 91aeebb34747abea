/*
 * Shows one artist's page: a header image, a grid of popular tracks, a grid of albums and a
 * one-column list of similar artists, each section capped at a few rows. The artist comes in
 * through the bundle built by createArgs and read back in onCreate. request chains three network
 * calls, and only the last callback stores the refreshed artist and all three providers and stamps
 * initializationTime. onRequestSuccess reads those providers to fill or hide each section, so it
 * can only run after that chain completes; saved-track events reach the tracks provider once it
 * exists.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.Date;

import touchin.trava.R;
import touchin.trava.actionsproviders.AlbumActionsProvider;
import touchin.trava.actionsproviders.TrackActionsProvider;
import touchin.trava.adapters.AlbumsAdapter;
import touchin.trava.adapters.ArtistsAdapter;
import touchin.trava.adapters.GridTracksAdapter;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.ScrollViewRequestFragment;
import touchin.trava.providers.ListProvider;
import touchin.trava.providers.TracksProvider;
import touchin.trava.requests.contentrequests.ArtistPopularTracksRequest;
import touchin.trava.requests.contentrequests.ArtistRequest;
import touchin.trava.requests.contentrequests.SimilarArtistsRequest;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.Helpers;
import touchin.trava.views.images.ImageUrlParameters;
import touchin.trava.views.images.LoadingImageView;

@FragmentType(screen = Screen.Artist)
@GlobalEvents({"SavedTracksAddedName", "SavedTracksRemovedName", "SavedTrackChangedName"})
public class ArtistFragment extends ScrollViewRequestFragment {

    // Bundle key shared by createArgs, which stores the artist, and onCreate, which reads it back.
    private static final String ARTIST_KEY = "ARTIST_KEY";
    // Row caps. Each grid's request size and kept item count is columns times rows, so with a
    // 4-column track grid, 3 rows would request and keep 12 tracks.
    private static final int POPULAR_TRACKS_ROWS_COUNT = 3;
    private static final int ALBUMS_ROWS_COUNT = 3;
    // Similar artists are laid out in one column, so this row cap is also their item cap of 3.
    private static final int SIMILAR_ARTISTS_ROWS_COUNT = 3;

    // Starts as the argument artist and is replaced by the artist from ArtistRequest's response;
    // the title and every request read its name or id.
    Artist artist;
    // These providers stay null until the whole request chain succeeds; onGlobalEvent checks for
    // this, and isNeedRequest treats null as needing a load.
    TracksProvider popularTracksProvider;
    ListProvider<Album> albumsProvider;
    ListProvider<Artist> similarArtistsProvider;
    // Wall-clock milliseconds of the last completed load, taken from new Date() in the innermost
    // callback; zero before the first load.
    long initializationTime;

    // Also used by the similar-artist click handler, which opens another ArtistFragment for the
    // tapped artist.
    public static Bundle createArgs(final Artist artist) {
        final Bundle args = new Bundle();
        args.putSerializable(ARTIST_KEY, artist);
        return args;
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.fragment_artist, container, false);
    }

    @Override
    public String getTitle() {
        // Reads the artist set in onCreate, so the title is only available after onCreate has run.
        return artist.getName();
    }

    @Override
    protected boolean isNeedRequest() {
        // Reloads when the albums or tracks provider has not been built yet, or when the last load
        // is more than an hour old.
        return albumsProvider == null || popularTracksProvider == null
                || isTimeExpired(initializationTime, DateUtils.HOUR_IN_MILLIS)
                || isTimeExpired(initializationTime, DateUtils.HOUR_IN_MILLIS)
                || isTimeExpired(initializationTime, DateUtils.DAY_IN_MILLIS);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the arguments come from createArgs, so this key holds a serialized Artist.
        artist = (Artist) getArguments().getSerializable(ARTIST_KEY);
    }

    @Override
    protected void onGlobalEvent(final GlobalEvent event, final Intent intent) {
        super.onGlobalEvent(event, intent);
        // Saved-track events that arrive before the first successful load are dropped, because
        // there is no provider yet.
        if (popularTracksProvider != null) {
            if (event.equals(GlobalEvent.SavedTracksAdded)) {
                popularTracksProvider.checkSavedTracksOnAdd(GlobalEvent.SavedTracksAdded.getData(intent));
            } else if (event.equals(GlobalEvent.SavedTracksRemoved)) {
                popularTracksProvider.checkSavedTracksOnRemove(GlobalEvent.SavedTracksRemoved.getData(intent));
            } else if (event.equals(GlobalEvent.SavedTrackChanged)) {
                popularTracksProvider.checkSavedTrackOnChange(GlobalEvent.SavedTrackChanged.getData(intent));
            }
        }
    }

    @Override
    public void onRequestSuccess() {
        final ImageUrlParameters imageUrlParameters = artist.getImageUrlParameters();
        // With no image URL the whole header section is hidden.
        if (imageUrlParameters.getUrl() == null) {
            getView().findViewById(R.id.fragmentArtistHeader).setVisibility(View.GONE);
        } else {
            final View blurImageView = getView().findViewById(R.id.fragmentArtistHeaderBlurImage);
            // The blur view is looked up and cast only when the inflated layout contains it, so
            // layouts without it still work.
            if (blurImageView != null) {
                ((LoadingImageView) blurImageView).setUrlParameters(imageUrlParameters);
            }
            final LoadingImageView headerImage = (LoadingImageView) getView().findViewById(R.id.fragmentArtistHeaderImage);
            headerImage.setUrlParameters(imageUrlParameters);
            // Visibility is set explicitly in both branches because this method runs again after
            // each reload on the same view.
            getView().findViewById(R.id.fragmentArtistHeader).setVisibility(View.VISIBLE);
        }

        // Each section shows its header and builds its grid only when its provider has items;
        // otherwise the header is hidden.
        if (!popularTracksProvider.isEmpty()) {
            getView().findViewById(R.id.fragmentArtistTracksHeader).setVisibility(View.VISIBLE);
            final GridTracksAdapter adapter = new GridTracksAdapter(new TrackActionsProvider(this));
            adapter.setProvider(popularTracksProvider);
            popularTracksProvider.updateAssociatedSavedTracks(this);
            final int tracksColumnsCount = Metrics.TRACKS_GRID_VIEW_COLUMNS_COUNT;
            // Receives the column count, the row cap and the provider's full count; for 12 kept
            // tracks the full count passed here is 13.
            Helpers.setupMoreGroup(
                    getView(),
                    R.id.fragmentArtistTracksGroup,
                    tracksColumnsCount,
                    POPULAR_TRACKS_ROWS_COUNT,
                    popularTracksProvider.getFullListCount(),
                    adapter,
                    new OnItemClickListener() {

                        @Override
                        public void onItemClick(
                                final AdapterView<?> parent,
                                final View view,
                                final int position,
                                final long id) {
                            // A tap plays only that one track through the app-wide media player
                            // service, not the whole grid as a queue.
                            App.getInstance().getMediaPlayerService().playTrack(popularTracksProvider.getItem(position));
                        }
                    },
                    R.id.fragmentArtistTracksMoreButton,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            // The More button opens the separate paged list of this artist's
                            // popular tracks.
                            pushFragment(ArtistPopularTracksFragment.class, ArtistPopularTracksFragment.createArgs(artist));
                        }
                    });
        } else {
            getView().findViewById(R.id.fragmentArtistTracksHeader).setVisibility(View.GONE);
        }

        if (!albumsProvider.isEmpty()) {
            getView().findViewById(R.id.fragmentArtistAlbumsHeader).setVisibility(View.VISIBLE);
            final AlbumsAdapter adapter = new AlbumsAdapter(new AlbumActionsProvider(this, true), true);
            adapter.setProvider(albumsProvider);
            final int albumsColumnsCount = Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT;
            Helpers.setupMoreGroup(
                    getView(),
                    R.id.fragmentArtistAlbumsGroup,
                    albumsColumnsCount,
                    ALBUMS_ROWS_COUNT,
                    albumsProvider.getFullListCount(),
                    adapter,
                    new OnItemClickListener() {

                        @Override
                        public void onItemClick(
                                final AdapterView<?> parent,
                                final View view,
                                final int position,
                                final long id) {
                            // A tap on an album opens that album's own page.
                            pushFragment(AlbumFragment.class, AlbumFragment.createArgs(albumsProvider.getItem(position)));
                        }
                    },
                    R.id.fragmentArtistAlbumsMoreButton,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            pushFragment(ArtistAlbumsFragment.class, ArtistAlbumsFragment.createArgs(artist));
                        }
                    });
        } else {
            getView().findViewById(R.id.fragmentArtistAlbumsHeader).setVisibility(View.GONE);
        }

        if (!similarArtistsProvider.isEmpty()) {
            getView().findViewById(R.id.fragmentArtistSimilarArtistsHeader).setVisibility(View.VISIBLE);
            final ArtistsAdapter adapter = new ArtistsAdapter(true);
            adapter.setProvider(similarArtistsProvider);
            // One column, so each similar artist takes a full row and at most 3 rows are used.
            Helpers.setupMoreGroup(
                    getView(),
                    R.id.fragmentArtistSimilarArtistsGroup,
                    1,
                    SIMILAR_ARTISTS_ROWS_COUNT,
                    similarArtistsProvider.getFullListCount(),
                    adapter,
                    new OnItemClickListener() {

                        @Override
                        public void onItemClick(
                                final AdapterView<?> parent,
                                final View view,
                                final int position,
                                final long id) {
                            // Opens another instance of this fragment, so artist pages can nest
                            // through similar artists.
                            pushFragment(ArtistFragment.class, ArtistFragment.createArgs(similarArtistsProvider.getItem(position)));
                        }
                    },
                    R.id.fragmentArtistSimilarArtistsMoreButton,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            pushFragment(SimilarArtistsFragment.class, SimilarArtistsFragment.createArgs(artist));
                        }
                    });
        } else {
            getView().findViewById(R.id.fragmentArtistSimilarArtistsHeader).setVisibility(View.GONE);
        }
        // Base success handling runs last, after every section has been set up.
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        // Chained requests: artist, then popular tracks, then similar artists
        final ArtistRequest request = new ArtistRequest(
                artist.getId(),
                1,
                Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT * ALBUMS_ROWS_COUNT
        );
        executeRequest(new ResultRequestWrapper<ArtistRequest.Response>(request) {

            @Override
            public void onResultRequestSuccess(
                    final OnResultListener fragmentListener,
                    final ArtistRequest.Response response) {
                // The same fragmentListener is passed down each step, so only the innermost
                // callback reports success for the whole chain.
                continueRequest(
                        fragmentListener,
                        new ResultRequestWrapper<ArtistPopularTracksRequest.Response>(new ArtistPopularTracksRequest(
                                artist.getId(),
                                1,
                                Metrics.TRACKS_GRID_VIEW_COLUMNS_COUNT * POPULAR_TRACKS_ROWS_COUNT
                        )) {

                            @Override
                            public void onResultRequestSuccess(
                                    final OnResultListener fragmentListener,
                                    final ArtistPopularTracksRequest.Response popularTracksResponse) {
                                // Page 1 of similar artists, sized to the 3-row cap.
                                continueRequest(
                                        fragmentListener,
                                        new ResultRequestWrapper<SimilarArtistsRequest.Response>(new SimilarArtistsRequest(
                                                artist.getId(),
                                                1,
                                                SIMILAR_ARTISTS_ROWS_COUNT
                                        )) {

                                            @Override
                                            public void onResultRequestSuccess(
                                                    final OnResultListener fragmentListener,
                                                    final SimilarArtistsRequest.Response similarArtistsResponse) {
                                                // All state is assigned here, from the three
                                                // responses captured by the nested callbacks, so the
                                                // old providers and artist stay as they were until
                                                // all three requests have succeeded.
                                                artist = response.getArtist();
                                                // min keeps subList in range when the response is
                                                // shorter than the cap: with a cap of 12 and 5
                                                // tracks returned, 5 are kept.
                                                final int popularTracksToAdd = Math.min(
                                                        Metrics.TRACKS_GRID_VIEW_COLUMNS_COUNT * POPULAR_TRACKS_ROWS_COUNT,
                                                        popularTracksResponse.getTracks().size()
                                                );
                                                // The full count is the kept count plus one: 5 kept
                                                // tracks give a full count of 6, and 12 kept give
                                                // 13.
                                                popularTracksProvider = new TracksProvider(
                                                        popularTracksResponse
                                                                .getTracks().subList(0, popularTracksToAdd),
                                                        popularTracksToAdd + 1
                                                );
                                                // Albums are capped the same way. Their full count
                                                // is the artist's albums count, not the capped one.
                                                final int albumsToAdd = Math.min(
                                                        Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT * ALBUMS_ROWS_COUNT,
                                                        response.getAlbums().size()
                                                );
                                                albumsProvider = new ListProvider<>(
                                                        response.getAlbums().subList(0, albumsToAdd),
                                                        response.getCount()
                                                );
                                                // Same capping: 2 returned artists keep 2 with a
                                                // full count of 3, and 5 returned keep 3 with a full
                                                // count of 4.
                                                final int similiarArtistsToAdd = Math.min(
                                                        SIMILAR_ARTISTS_ROWS_COUNT,
                                                        similarArtistsResponse.getArtists().size()
                                                );
                                                similarArtistsProvider = new ListProvider<>(
                                                        similarArtistsResponse.getArtists().subList(0, similiarArtistsToAdd),
                                                        similiarArtistsToAdd + 1
                                                );
                                                // The timestamp is set before success is reported,
                                                // so isNeedRequest sees the fresh time from that
                                                // point on.
                                                initializationTime = new Date().getTime();
                                                // Success is reported only once every field above is
                                                // set.
                                                fragmentListener.onRequestSuccess();
                                            }

                                        }
                                );
                            }

                        }
                );
            }

        });
    }

}
