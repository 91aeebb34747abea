/*
 * Shows the popular playlist's tracks as a list, loading them with a partial-loading playlist
 * request and keeping the result for one day. request() builds a PlaylistTracksProvider from the
 * loaded tracks and records the load time. isNeedRequest() reads that provider and timestamp to
 * decide whether to load again. On success the provider is bound to the adapter and told to update
 * its associated saved tracks, and later saved-track events are passed to the same provider.
 * Clicking a row plays the whole provider from that position.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Date;
import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.PlaylistTrackActionsProvider;
import touchin.trava.adapters.BigTracksAdapter;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.PlaylistTracksProvider;
import touchin.trava.providers.requestcreators.PlaylistItemsRequestCreator;
import touchin.trava.requests.playlistsrequests.PlaylistItemsRequest;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.util.PartialLoaderRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.util.GlobalEvents;

@FragmentType(screen = Screen.TopPopular)
@GlobalEvents({"SavedTracksAddedName", "SavedTracksRemovedName", "SavedTrackChangedName"})
public class TopPopularFragment extends AbsListRequestFragment {

    // Cache lifetime in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, which is one day.
    private static final long availableInterval = 1000 * 60 * 60 * 24;

    // Wall-clock time in milliseconds when tracksProvider was last built; it only means something
    // once tracksProvider is non-null.
    long initializationTime;

    // Null until the first successful load. onGlobalEvent checks for that, while onItemClick and
    // onRequestSuccess use it directly.
    PlaylistTracksProvider tracksProvider;

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container) {
        // The root of the inflated layout must itself be a ListView, or this cast throws.
        final ListView view = (ListView) inflater.inflate(R.layout.view_big_tracks_list, container, false);
        // The adapter starts with only an actions provider bound to this fragment; its data
        // arrives later through setProvider in onRequestSuccess.
        view.setAdapter(new BigTracksAdapter(new PlaylistTrackActionsProvider(this)));
        return view;
    }

    @Override
    public String getTitle() {
        return Playlist.getPopularPlaylist().getTitle();
    }

    @Override
    protected boolean isNeedRequest() {
        // Reload when nothing has been loaded yet or when more than one day has passed since
        // initializationTime. The null check comes first, so a fresh fragment never relies on the
        // timestamp's default value.
        return tracksProvider == null || isTimeExpired(initializationTime, availableInterval);
    }

    @Override
    protected void onGlobalEvent(final GlobalEvent event, final Intent intent) {
        // The base handler runs first. Before the first load there is no provider, so the event is
        // dropped; the next load builds new state anyway.
        super.onGlobalEvent(event, intent);

        if (tracksProvider != null) {
            if (event.equals(GlobalEvent.SavedTracksAdded)) {
                // Each branch reads the intent with the payload reader of the event it matched, so
                // the data type fits the check method that is called.
                tracksProvider.checkSavedTracksOnAdd(GlobalEvent.SavedTracksAdded.getData(intent));
            } else if (event.equals(GlobalEvent.SavedTracksRemoved)) {
                tracksProvider.checkSavedTracksOnRemove(GlobalEvent.SavedTracksRemoved.getData(intent));
            } else if (event.equals(GlobalEvent.SavedTrackChanged)) {
                tracksProvider.checkSavedTrackOnChange(GlobalEvent.SavedTrackChanged.getData(intent));
            }
        }
    }

    @Override
    protected void onItemClick(final int position) {
        // Hands the player service the whole provider plus the clicked index, not a single track.
        App.getInstance().getMediaPlayerService().playTrackList(tracksProvider, position);
    }

    @Override
    public void onRequestSuccess() {
        // The adapter is bound before the base handler runs. The saved-track associations are
        // refreshed afterwards, with this fragment passed in.
        getAdapter().setProvider(tracksProvider);
        super.onRequestSuccess();
        tracksProvider.updateAssociatedSavedTracks(this);
    }

    @Override
    public void request() {
        // The wrapper is built around a request creator for the popular playlist. Only
        // onResultRequestSuccess is overridden, and it receives the collected tracks as one list.
        executeRequest(new PartialLoaderRequestWrapper<PlaylistTrack, PlaylistItemsRequest.Response>(
            new PlaylistItemsRequestCreator(Playlist.getPopularPlaylist())) {
            @Override
            public void onResultRequestSuccess(final OnResultListener listener, final List<PlaylistTrack> tracks) {
                // Each load replaces the provider rather than updating it. The timestamp is taken
                // right after, so the one-day window starts when the data arrived.
                tracksProvider = new PlaylistTracksProvider(Playlist.getPopularPlaylist(), tracks);
                initializationTime = new Date().getTime();
                // Success is reported only after both fields are set, so code reacting to it sees
                // the new provider and timestamp.
                listener.onRequestSuccess();
            }
        });
    }

}
