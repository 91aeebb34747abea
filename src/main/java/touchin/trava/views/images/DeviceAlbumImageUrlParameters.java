/*
 * Parameters for an image on the device: the base URL is used unchanged at any size and is loaded
 * through the shared ImageLoader.
 */
package touchin.trava.views.images;

import com.nostra13.universalimageloader.core.ImageLoader;

public class DeviceAlbumImageUrlParameters extends ImageUrlParameters {
    public DeviceAlbumImageUrlParameters(String baseUrl) {
        super(baseUrl);
    }

    public String getUrl() {
        return getBaseUrl();
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }
}
