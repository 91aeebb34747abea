/*
 * Loads tracks page by page as LoadingListProvider does. Once each page is stored, it requests the
 * SavedTrack records for that page's tracks and keeps them in a map keyed by Track. The check
 * methods update that map when saved tracks change, are added or are removed, and notify listeners
 * only when an entry changed.
 */
package touchin.trava.providers;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.HashMap;
import java.util.List;

import touchin.trava.providers.base.ITracksProvider;
import touchin.trava.providers.requestcreators.IPartialApiDataRequestCreator;
import touchin.trava.requests.localrequests.AssociatedSavedTracksRequest;
import touchin.trava.requests.responses.base.EnumerableApiResponse;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.util.RequestWrapper;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.util.AlertManager;

/**
 * @see LoadingListProvider
 */
public class LoadingTracksProvider<TResponse extends EnumerableApiResponse>
        extends LoadingListProvider<Track, TResponse>
        implements ITracksProvider<Track> {

    final HashMap<Track, SavedTrack> associatedSavedTracks = new HashMap<>();

    public LoadingTracksProvider(IPartialApiDataRequestCreator<Track, TResponse> requestCreator) {
        // No executor is set here, so setRequestExecutor must be called before any page is
        // requested; both the page request and the saved-track request use it.
        super(null, requestCreator);
    }

    @Override
    public void checkSavedTrackOnChange(SavedTrack changedTrack) {
        // Only tracks already in the map are replaced; others are ignored.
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
            // Each saved track is compared with every loaded item, stopping at the first match, so
            // only tracks on loaded pages are added.
            for (int i = 0; i < getAvailableCount(); i++) {
                if (getAvailableItem(i).equals(savedTrack.getTrack())) {
                    associatedSavedTracks.put(savedTrack.getTrack(), savedTrack);
                    changed = true;
                    break;
                }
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
            // Listeners are notified once for the whole batch.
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
    public SavedTrack getAssociatedSavedTrack(Track track) {
        return associatedSavedTracks.get(track);
    }

    @Override
    protected void onPageLoaded(int pageNum, List<Track> itemsSource) {
        // The page is stored first. The follow-up request uses the full response list, and a
        // failure only shows an error while the page stays loaded.
        super.onPageLoaded(pageNum, itemsSource);
        getRequestExecutor().executeRequest(new RequestWrapper<AssociatedSavedTracksRequest.Response>(new AssociatedSavedTracksRequest(itemsSource)) {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                AlertManager.showError(spiceException);
            }

            @Override
            public void onRequestSuccess(AssociatedSavedTracksRequest.Response response) {
                for (SavedTrack savedTrack : response.getTracks()) {
                    associatedSavedTracks.put(savedTrack.getTrack(), savedTrack);
                }
                onDataSetChanged();
            }

        }, false);
    }

}
