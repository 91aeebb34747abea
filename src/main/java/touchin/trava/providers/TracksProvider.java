/*
 * Keeps a list of Track items together with a map from each track to its SavedTrack record, and
 * notifies data-set listeners whenever that map changes. setAssociatedSavedTracks fills the map
 * all at once, either when called directly or with the result of an AssociatedSavedTracksRequest
 * built from the current items. The checkSavedTrack callbacks and removeItems then keep the map in
 * step with the list. getAssociatedSavedTrack returns null for a track that has no saved record.
 */
package touchin.trava.providers;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.HashMap;
import java.util.List;

import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.providers.base.ITracksProvider;
import touchin.trava.requests.localrequests.AssociatedSavedTracksRequest;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.util.IRequestExecutor;
import touchin.trava.requests.util.RequestWrapper;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.savedmusic.SavedTrack;

public class TracksProvider extends ListProvider<Track> implements ITracksProvider<Track> {

    /**
     * Lookups use Track's equals and hashCode, and the map holds at most one SavedTrack per track,
     * the last one put.
     */
    private final HashMap<Track, SavedTrack> associatedSavedTracks = new HashMap<>();

    public TracksProvider(final List<Track> items) {
        super(items);
    }

    public TracksProvider(final List<Track> items, final int fullListCount) {
        super(items, fullListCount);
    }

    @Override
    public void checkSavedTrackOnChange(final SavedTrack savedTrack) {
        // Only tracks that already have an association are refreshed. Removing before putting
        // makes the map keep the new SavedTrack's Track object as the key; put alone would keep
        // the old key object.
        if (associatedSavedTracks.get(savedTrack.getTrack()) != null) {
            associatedSavedTracks.remove(savedTrack.getTrack());
            associatedSavedTracks.put(savedTrack.getTrack(), savedTrack);
            onDataSetChanged();
        }
    }

    @Override
    public void checkSavedTracksOnAdd(final List<SavedTrack> savedTracks) {
        boolean needUpdate = false;
        for (final SavedTrack savedTrack : savedTracks) {
            // Saved tracks whose track is not in this list are ignored, and listeners hear one
            // change after the loop however many matched.
            if (getItems().contains(savedTrack.getTrack())) {
                associatedSavedTracks.put(savedTrack.getTrack(), savedTrack);
                needUpdate = true;
            }
        }
        if (needUpdate) {
            onDataSetChanged();
        }
    }

    @Override
    public void checkSavedTracksOnRemove(final List<SavedTrack> savedTracks) {
        boolean needUpdate = false;
        for (final SavedTrack savedTrack : savedTracks) {
            if (associatedSavedTracks.get(savedTrack.getTrack()) != null) {
                associatedSavedTracks.remove(savedTrack.getTrack());
                needUpdate = true;
            }
        }
        if (needUpdate) {
            onDataSetChanged();
        }
    }

    @Override
    public SavedTrack getAssociatedSavedTrack(final Track item) {
        return associatedSavedTracks.get(item);
    }

    @Override
    public void removeItems(final List<Track> removedItems) {
        for (final Track removedItem : removedItems) {
            // Associations are dropped before the list shrinks, so the map keeps no entry for a
            // track that is no longer listed.
            if (associatedSavedTracks.containsKey(removedItem)) {
                associatedSavedTracks.remove(removedItem);
            }
        }
        super.removeItems(removedItems);
    }

    public void setAssociatedSavedTracks(final List<SavedTrack> savedTracks) {
        // Replaces every association, and listeners are notified even when the given list is empty
        // and the map is simply cleared.
        associatedSavedTracks.clear();
        for (final SavedTrack savedTrack : savedTracks) {
            associatedSavedTracks.put(savedTrack.getTrack(), savedTrack);
        }
        onDataSetChanged();
    }

    public void updateAssociatedSavedTracks(final RequestFragment requestFragment) {
        // The request is built from the items present at call time; on success the associations
        // are replaced before the listener is told.
        requestFragment.actionRequest(new ResultRequestWrapper<AssociatedSavedTracksRequest.Response>(new AssociatedSavedTracksRequest(getItems())) {
            @Override
            public void onResultRequestSuccess(final OnResultListener listener, final AssociatedSavedTracksRequest.Response result) {
                setAssociatedSavedTracks(result.getTracks());
                listener.onRequestSuccess();
            }
        });
    }

    public void updateAssociatedSavedTracks(final IRequestExecutor requestExecutor) {
        requestExecutor.executeRequest(new RequestWrapper<AssociatedSavedTracksRequest.Response>(new AssociatedSavedTracksRequest(getItems())) {
            // A failure leaves the current associations unchanged.
            @Override
            public void onRequestFailure(final SpiceException spiceException) {

            }

            @Override
            public void onRequestSuccess(final AssociatedSavedTracksRequest.Response result) {
                setAssociatedSavedTracks(result.getTracks());
            }
        }, true);
    }

}
