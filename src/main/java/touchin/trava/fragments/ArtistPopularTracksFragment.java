/*
 * Shows the full, paged list of one artist's popular tracks in a list view. onCreate builds a
 * loading provider whose request creator is keyed by the artist id. onResume attaches this
 * fragment as the provider's request executor, and request installs a one-shot initialization
 * listener and starts the provider at the current list position. On success the provider is bound
 * to the adapter and the time is stamped, so isNeedRequest reloads after an hour; saved-track
 * events go to the provider, and a tap plays the list from the tapped row.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.os.Bundle;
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
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.providers.LoadingTracksProvider;
import touchin.trava.providers.base.OnProviderInitializedListener;
import touchin.trava.providers.requestcreators.ArtistPopularTracksRequestCreator;
import touchin.trava.requests.contentrequests.ArtistPopularTracksRequest;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.statistic.Screen;
import touchin.trava.util.AlertManager;
import touchin.trava.util.GlobalEvents;
import touchin.trava.views.Helpers;

@FragmentType(screen = Screen.ArtistPopularTracks)
@GlobalEvents({"SavedTracksAddedName", "SavedTracksRemovedName", "SavedTrackChangedName"})
public class ArtistPopularTracksFragment extends AbsListRequestFragment {

    private static final String ARTIST_KEY = "ARTIST_KEY";

    // Read from the arguments in onCreate; used for the title and for the request creator's artist
    // id.
    private Artist artist;
    LoadingTracksProvider<ArtistPopularTracksRequest.Response> tracksProvider;
    long initializationTime;

    public static Bundle createArgs(final Artist artist) {
        final Bundle args = new Bundle();
        args.putSerializable(ARTIST_KEY, artist);
        return args;
    }

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container) {
        final ListView tracksListView = (ListView) inflater.inflate(R.layout.fragment_tracks_list, container, false);
        // The adapter starts with no provider; onRequestSuccess binds one after loading.
        tracksListView.setAdapter(new BigTracksAdapter(new TrackActionsProvider(this)));
        return tracksListView;
    }

    @Override
    public String getTitle() {
        // Title is the localized template text, one space, then the artist name.
        return Helpers.getString(R.string.fragment_popular_tracks_title_template) + " " + artist.getName();
    }

    @Override
    protected boolean isNeedRequest() {
        // tracksProvider is built in onCreate, so it is never null here; a load happens until it
        // is initialized, and again after an hour.
        return !tracksProvider.isInitialized() || isTimeExpired(initializationTime, DateUtils.HOUR_IN_MILLIS);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        artist = (Artist) getArguments().getSerializable(ARTIST_KEY);
        tracksProvider = new LoadingTracksProvider<>(new ArtistPopularTracksRequestCreator(artist.getId()));
    }

    @Override
    protected void onGlobalEvent(final GlobalEvent event, final Intent intent) {
        super.onGlobalEvent(event, intent);
        if (event.equals(GlobalEvent.SavedTracksAdded)) {
            tracksProvider.checkSavedTracksOnAdd(GlobalEvent.SavedTracksAdded.getData(intent));
        } else if (event.equals(GlobalEvent.SavedTracksRemoved)) {
            tracksProvider.checkSavedTracksOnRemove(GlobalEvent.SavedTracksRemoved.getData(intent));
        } else if (event.equals(GlobalEvent.SavedTrackChanged)) {
            tracksProvider.checkSavedTrackOnChange(GlobalEvent.SavedTrackChanged.getData(intent));
        }
    }

    @Override
    protected void onItemClick(final int position) {
        final Track track = tracksProvider.getItem(position);
        // Positions for which the provider returns null are ignored.
        if (track != null) {
            // Plays the whole provider as a list, starting at the tapped position.
            App.getInstance().getMediaPlayerService().playTrackList(tracksProvider, position);
        }
    }

    @Override
    public void onRequestSuccess() {
        getAdapter().setProvider(tracksProvider);
        super.onRequestSuccess();
    }

    @Override
    public void onResume() {
        // Each resume attaches this fragment as the provider's executor again, before the base
        // resume logic runs.
        tracksProvider.setRequestExecutor(this);
        super.onResume();
    }

    @Override
    public void request() {
        tracksProvider.setOnProviderInitializedListener(
                new OnProviderInitializedListener() {

                    @Override
                    public void onProviderInitializationFailed(final SpiceException exception) {
                        AlertManager.showRemoteRequestError();
                        onRequestFailure();
                    }

                    @Override
                    public void onProviderInitialized() {
                        // The listener removes itself on success, so later provider callbacks do
                        // not repeat onRequestSuccess; on failure it stays installed.
                        tracksProvider.setOnProviderInitializedListener(null);
                        initializationTime = new Date().getTime();
                        onRequestSuccess();
                    }
                }
        );
        // Initialization starts from the current list position.
        tracksProvider.initialize(getListPosition());
    }

}
