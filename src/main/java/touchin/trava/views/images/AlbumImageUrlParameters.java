/*
 * Trava image parameters whose widget URL uses a fixed 300-300 suffix instead of the view's
 * measured size, unless the image is saved or already cached.
 */
package touchin.trava.views.images;

public class AlbumImageUrlParameters extends TravaImageUrlParameters {
    public AlbumImageUrlParameters(String baseUrl, boolean isSaved) {
        super(baseUrl, isSaved);
    }

    public String getWidgetImageSizeUrl() {
        return isSaved() || isInImageStorage()
                ? getBaseUrl()
                : getBaseUrl() != null ? getBaseUrl() + "_300-300" : null;
    }
}
