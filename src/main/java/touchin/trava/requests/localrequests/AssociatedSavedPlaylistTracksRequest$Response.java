package touchin.trava.requests.localrequests;

import java.util.List;

import touchin.trava.savedmusic.SavedPlaylistTrack;

/**
 * Holds whatever list SavedMusic returned. No copy is made, and getTracks hands back that same
 * instance.
 */
public class AssociatedSavedPlaylistTracksRequest$Response {

    private final List<SavedPlaylistTrack> tracks;

    public AssociatedSavedPlaylistTracksRequest$Response(List<SavedPlaylistTrack> tracks) {
        this.tracks = tracks;
    }

    public List<SavedPlaylistTrack> getTracks() {
        return tracks;
    }

}
