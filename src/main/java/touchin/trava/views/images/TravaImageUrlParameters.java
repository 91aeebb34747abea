/*
 * Parameters for app-hosted images whose URL carries a size suffix capped at
 * Settings.MAX_IMAGE_SIZE. Images that are saved or found in the ImageStorage disc cache use the
 * full-size URL and ImageStorage. Other images request their capped measured size from the shared
 * ImageLoader.
 */
package touchin.trava.views.images;

import com.nostra13.universalimageloader.core.ImageLoader;

import touchin.trava.util.ImageStorage;
import touchin.trava.util.Settings;

public class TravaImageUrlParameters extends ImageUrlParameters {
    private final boolean isSaved;

    public TravaImageUrlParameters(String baseUrl, boolean isSaved) {
        super(baseUrl);
        this.isSaved = isSaved;
    }

    public String getUrl() {
        // For base b, an unsaved, uncached 500x300 request gives b_500-300, while saved or cached
        // images use b with the cap-by-cap suffix.
        return isSaved() || isInImageStorage() ? getBaseUrl() : super.getBaseUrl() != null ? super.getBaseUrl() + "_" + getWidth() + "-" + getHeight() : null;
    }

    public ImageLoader getImageLoader() {
        if (isSaved() || isInImageStorage()) {
            return ImageStorage.getInstance();
        }
        return ImageLoader.getInstance();
    }

    protected boolean isInImageStorage() {
        String url = getBaseUrl();
        ImageStorage imageStorage = ImageStorage.getInstance();
        boolean existDisc = false;
        if (imageStorage.getDiscCache().get(url) != null) {
            existDisc = true;
        }
        return existDisc;
    }

    public int getWidth() {
        // Saved images always report the cap; other images are clamped to it.
        return this.isSaved ? Settings.MAX_IMAGE_SIZE : Math.min(super.getWidth(), Settings.MAX_IMAGE_SIZE);
    }

    public int getHeight() {
        return this.isSaved ? Settings.MAX_IMAGE_SIZE : Math.min(super.getHeight(), Settings.MAX_IMAGE_SIZE);
    }

    protected String getBaseUrl() {
        return super.getBaseUrl() + "_" + Settings.MAX_IMAGE_SIZE + "-" + Settings.MAX_IMAGE_SIZE;
    }

    public boolean isSaved() {
        return this.isSaved;
    }
}
