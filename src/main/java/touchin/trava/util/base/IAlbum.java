/*
 * Lets views show an album from either source through one type giving its artist, image
 * parameters, mark resource and title.
 */
package touchin.trava.util.base;

import touchin.trava.views.images.ImageUrlParameters;

/**
 * An album of any source (catalogue or device).
 */
public interface IAlbum {

    public IArtist getArtist();

    public ImageUrlParameters getImageUrlParameters();

    public int getMarkResourceId();

    public String getTitle();

}
