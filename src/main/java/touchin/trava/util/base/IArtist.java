/*
 * A common view of an artist for display, giving its albums count, image parameters and name
 * whatever the source.
 */
package touchin.trava.util.base;

import touchin.trava.views.images.ImageUrlParameters;

/**
 * An artist of any source (catalogue, device, or both).
 */
public interface IArtist {

    public int getAlbumsCount();

    public ImageUrlParameters getImageUrlParameters();

    public String getName();

}
