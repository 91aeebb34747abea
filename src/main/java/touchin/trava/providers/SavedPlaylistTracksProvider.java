/*
 * Reads a playlist's saved tracks from the database through IteratorProvider and keeps the
 * Playlist they belong to.
 */
package touchin.trava.providers;

import com.j256.ormlite.stmt.QueryBuilder;

import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.savedmusic.SavedPlaylistTrack;
import touchin.trava.savedmusic.SavedTrack;

/**
 * @see IteratorProvider
 */
public class SavedPlaylistTracksProvider extends IteratorProvider<SavedPlaylistTrack> {

    private final Playlist playlist;

    public SavedPlaylistTracksProvider(Playlist playlist, QueryBuilder<SavedPlaylistTrack, ?> queryBuilder) {
        super(queryBuilder);
        this.playlist = playlist;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    /**
     * Overloads rather than overrides updateItem. Cached rows whose saved track equals the
     * argument get it set in place, listeners are notified if any matched, and the next uncached
     * read re-queries.
     */
    public void updateItem(SavedTrack updatedTrack) {
        boolean changed = false;
        for (int i = 0; i < getCache().size(); i++) {
            if (getCache().valueAt(i).getSavedTrack().equals(updatedTrack)) {
                getCache().valueAt(i).setSavedTrack(updatedTrack);
                changed = true;
            }
        }
        if (changed) {
            onDataSetChanged();
        }
        setNeedUpdate();
    }

}
