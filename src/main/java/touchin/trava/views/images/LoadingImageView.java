/*
 * An ImageView that starts loading only after layout, sizes each request to its inner area, and
 * skips reloads when the request has not changed. Both setUrlParameters and onLayout go through
 * loadImageIfChanged. Subclasses override process and setupDisplayImageOptionsBuilder to change
 * the bitmap and the placeholders.
 */
package touchin.trava.views.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import touchin.trava.R;
import touchin.trava.application.App;

public class LoadingImageView extends ImageView implements BitmapProcessor {
    /**
     * A per-view copy of the app-wide options, with this view set as the post-processor, so
     * changes made here stay out of App's shared builder.
     */
    private DisplayImageOptions.Builder displayImageOptionsBuilder;
    /**
     * Stays false until the first onLayout, so a request set before then waits for a measured
     * size.
     */
    private boolean isLaidOut;
    /**
     * Clone of the last request handed to the loader, used to skip repeats; it is null before the
     * first load and after a request is cleared.
     */
    private ImageUrlParameters requestedImageUrlParameters;
    /**
     * The caller's latest request, which is resized in place on every load attempt.
     */
    private ImageUrlParameters requestingImageUrlParameters;

    public LoadingImageView(Context context) {
        super(context);
        this.isLaidOut = false;
        this.displayImageOptionsBuilder = new DisplayImageOptions.Builder().cloneFrom(App.DisplayImageOptionsBuilder.build());
        this.displayImageOptionsBuilder.postProcessor(this);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isLaidOut = false;
        this.displayImageOptionsBuilder = new DisplayImageOptions.Builder().cloneFrom(App.DisplayImageOptionsBuilder.build());
        this.displayImageOptionsBuilder.postProcessor(this);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.isLaidOut = false;
        this.displayImageOptionsBuilder = new DisplayImageOptions.Builder().cloneFrom(App.DisplayImageOptionsBuilder.build());
        this.displayImageOptionsBuilder.postProcessor(this);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.isLaidOut = true;
        // Every layout pass checks again, so a change in size sends a new request.
        loadImageIfChanged();
    }

    public void setUrlParameters(ImageUrlParameters parameters) {
        this.requestingImageUrlParameters = parameters;
        loadImageIfChanged();
    }

    public Bitmap process(Bitmap loadedImage) {
        return loadedImage;
    }

    protected DisplayImageOptions.Builder setupDisplayImageOptionsBuilder(DisplayImageOptions.Builder displayImageOptionsBuilder) {
        displayImageOptionsBuilder.showImageOnLoading(R.drawable.img_placeholder);
        displayImageOptionsBuilder.showImageOnFail(R.drawable.img_placeholder);
        displayImageOptionsBuilder.showImageForEmptyUri(R.drawable.img_placeholder);
        return displayImageOptionsBuilder;
    }

    private void loadImageIfChanged() {
        if (this.isLaidOut) {
            if (this.requestingImageUrlParameters != null) {
                this.requestingImageUrlParameters.setSize(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
                // Example: a 200x100 view with 10 px padding on each side asks for 180x80. A later
                // layout at the same size leaves the request equal, so nothing reloads.
                if (!this.requestingImageUrlParameters.equals(this.requestedImageUrlParameters)) {
                    if (this.requestingImageUrlParameters.isValid()) {
                        // Cancelling first stops an older load from landing on this view. The
                        // stored clone keeps later setSize calls on the live request from changing
                        // the remembered one.
                        ImageLoader.getInstance().cancelDisplayTask(this);
                        this.requestedImageUrlParameters = this.requestingImageUrlParameters.clone();
                        DisplayImageOptions displayImageOptions = setupDisplayImageOptionsBuilder(this.displayImageOptionsBuilder).build();
                        this.requestingImageUrlParameters.getImageLoader().displayImage(this.requestingImageUrlParameters.getUrl(), this, displayImageOptions);
                        return;
                    }
                    setImageResource(R.drawable.img_placeholder);
                }
            } else if (this.requestedImageUrlParameters != null) {
                this.requestedImageUrlParameters = null;
                setImageResource(R.drawable.img_placeholder);
            }
        }
    }
}
