/*
 * Contract for providers of ITrack items that keep each item linked to its SavedTrack and react
 * when saved tracks are added, changed or removed.
 */
package touchin.trava.providers.base;

import java.util.List;

import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.util.base.ITrack;

public interface ITracksProvider<TItem extends ITrack> {

    public void checkSavedTrackOnChange(final SavedTrack savedTrack);

    public void checkSavedTracksOnAdd(final List<SavedTrack> savedTracks);

    public void checkSavedTracksOnRemove(final List<SavedTrack> savedTracks);

    public SavedTrack getAssociatedSavedTrack(final TItem item);

}
