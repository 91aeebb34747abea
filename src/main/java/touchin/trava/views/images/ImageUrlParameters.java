/*
 * Base for an image request: a fixed base URL plus a target size, with each subclass choosing the
 * final URL and the loader. Equality compares size and base URL, so a view can skip reloading an
 * unchanged request. clone snapshots this state.
 */
package touchin.trava.views.images;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import lombok.SneakyThrows;

public abstract class ImageUrlParameters implements Cloneable {
    private final String baseUrl;
    private int height;
    private int width;

    public abstract ImageLoader getImageLoader();

    public abstract String getUrl();

    protected ImageUrlParameters(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    protected String getBaseUrl() {
        return this.baseUrl;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * A size of zero or less makes the request invalid, for example before the view has a size or
     * when padding exceeds the view.
     */
    public boolean isValid() {
        return this.width > 0 && this.height > 0 && this.baseUrl != null;
    }

    /**
     * Compares the raw fields, not the overridable getters. So two Trava requests that differ only
     * above the size cap still count as different.
     */
    public boolean equals(Object object) {
        if (!(object instanceof ImageUrlParameters)) {
            return false;
        }
        ImageUrlParameters another = (ImageUrlParameters) object;
        if (this.width == another.width && this.height == another.height && ObjectUtils.equals(this.baseUrl, another.baseUrl)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * A copy with the same base URL and size, which later setSize calls on this request leave alone.
     */
    @SneakyThrows
    public ImageUrlParameters clone() {
        return (ImageUrlParameters) super.clone();
    }
}
