/*
 * Holds a playlist's tracks in memory, beside a map from each underlying Track to its SavedTrack.
 * The map is filled from an AssociatedSavedTracksRequest through either
 * updateAssociatedSavedTracks method, then kept current by the check methods as saved tracks
 * change. getAssociatedSavedTrack looks a PlaylistTrack up by its Track. Adding skips items
 * already held, and removing skips items not held.
 */
package touchin.trava.providers;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.providers.base.ITracksProvider;
import touchin.trava.requests.localrequests.AssociatedSavedTracksRequest;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.util.IRequestExecutor;
import touchin.trava.requests.util.RequestWrapper;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.savedmusic.SavedTrack;

public class PlaylistTracksProvider
        extends ListProvider<PlaylistTrack>
        implements ITracksProvider<PlaylistTrack> {

    private final HashMap<Track, SavedTrack> associatedSavedTracks = new HashMap<>();

    private final Playlist playlist;

    public PlaylistTracksProvider(Playlist playlist, List<PlaylistTrack> items) {
        super(items);
        this.playlist = playlist;
    }

    public PlaylistTracksProvider(Playlist playlist, List<PlaylistTrack> items, int fullListCount) {
        super(items, fullListCount);
        this.playlist = playlist;
    }

    /**
     * Method filters same tracks, which cannot be added in provider.
     */
    @Override
    public void addItems(List<PlaylistTrack> items) {
        // Copies the argument so the caller's list is not changed. Walking backward keeps the
        // indexes of unvisited entries valid as items are removed. Items equal to one already held
        // are dropped, but duplicates within the argument itself are all added.
        items = new ArrayList<PlaylistTrack>(items);
        // remove same tracks from adding
        for (int i = items.size() - 1; i >= 0; i--) {
            if (getItems().contains(items.get(i))) {
                items.remove(i);
            }
        }
        super.addItems(items);
    }

    @Override
    public void checkSavedTrackOnChange(SavedTrack changedTrack) {
        // Only replaces an entry that already exists.
        if (associatedSavedTracks.get(changedTrack.getTrack()) != null) {
            associatedSavedTracks.remove(changedTrack.getTrack());
            associatedSavedTracks.put(changedTrack.getTrack(), changedTrack);
            onDataSetChanged();
        }
    }

    @Override
    public void checkSavedTracksOnAdd(List<SavedTrack> savedTracks) {
        boolean changed = false;
        for (SavedTrack savedTrack : savedTracks) {
            // Only tracks present in the playlist are stored; the track list is rebuilt from the
            // items for each saved track.
            if (PlaylistTrack.getTracks(getItems()).contains(savedTrack.getTrack())) {
                associatedSavedTracks.put(savedTrack.getTrack(), savedTrack);
                changed = true;
            }
        }
        if (changed) {
            onDataSetChanged();
        }
    }

    @Override
    public void checkSavedTracksOnRemove(List<SavedTrack> removedTracks) {
        boolean changed = false;
        for (SavedTrack savedTrack : removedTracks) {
            if (associatedSavedTracks.get(savedTrack.getTrack()) != null) {
                associatedSavedTracks.remove(savedTrack.getTrack());
                changed = true;
            }
        }
        if (changed) {
            onDataSetChanged();
        }
    }

    @Override
    public SavedTrack getAssociatedSavedTrack(PlaylistTrack track) {
        // Different PlaylistTrack objects holding an equal Track share one entry.
        return associatedSavedTracks.get(track.getTrack());
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    @Override
    public void removeItems(List<PlaylistTrack> items) {
        // Only items currently held are passed on, collected from the end; listeners are notified
        // even if none matched.
        ArrayList<PlaylistTrack> removingItems = new ArrayList<>(items.size());
        for (int i = items.size() - 1; i >= 0; i--) {
            if (getItems().contains(items.get(i))) {
                removingItems.add(items.get(i));
            }
        }
        super.removeItems(removingItems);
    }

    public void setAssociatedSavedTracks(Collection<SavedTrack> savedTracks) {
        // Replaces the whole map and always notifies, even for an empty collection.
        associatedSavedTracks.clear();
        for (SavedTrack savedTrack : savedTracks) {
            associatedSavedTracks.put(savedTrack.getTrack(), savedTrack);
        }
        onDataSetChanged();
    }

    public void updateAssociatedSavedTracks(RequestFragment requestFragment) {
        requestFragment.actionRequest(new ResultRequestWrapper<AssociatedSavedTracksRequest.Response>(new AssociatedSavedTracksRequest(PlaylistTrack.getTracks(getItems()))) {

            @Override
            public void onResultRequestSuccess(OnResultListener onResultListener, AssociatedSavedTracksRequest.Response response) {
                // The map is replaced before the result listener is told, so the listener sees the
                // new entries.
                setAssociatedSavedTracks(response.getTracks());
                onResultListener.onRequestSuccess();
            }

        });
    }

    public void updateAssociatedSavedTracks(IRequestExecutor requestExecutor) {
        requestExecutor.executeRequest(new RequestWrapper<AssociatedSavedTracksRequest.Response>(new AssociatedSavedTracksRequest(PlaylistTrack.getTracks(getItems()))) {

            // A failure leaves the current map as it was.
            @Override
            public void onRequestFailure(SpiceException spiceException) {
            }

            @Override
            public void onRequestSuccess(AssociatedSavedTracksRequest.Response response) {
                setAssociatedSavedTracks(response.getTracks());
            }

        }, true);
    }

}
