package touchin.trava.requests.localrequests;

import java.util.List;

import touchin.trava.savedmusic.SavedTrack;

/**
 * Wraps the looked-up saved tracks. getTracks returns the same list instance.
 */
public class AssociatedSavedTracksRequest$Response {

    private final List<SavedTrack> tracks;

    public AssociatedSavedTracksRequest$Response(List<SavedTrack> tracks) {
        this.tracks = tracks;
    }

    public List<SavedTrack> getTracks() {
        return tracks;
    }

}
