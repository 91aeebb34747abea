/*
 * A common view of a playlist for display, giving its image parameters, mark resource, title and
 * tracks count whatever the source.
 */
package touchin.trava.util.base;

import touchin.trava.views.images.ImageUrlParameters;

/**
 * A playlist of any source (catalogue or device).
 */
public interface IPlaylist {

    public ImageUrlParameters getImageUrlParameters();

    public int getMarkResourceId();

    public String getTitle();

    public int getTracksCount();

}
