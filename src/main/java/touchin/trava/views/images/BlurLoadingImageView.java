/*
 * A LoadingImageView that blurs each loaded bitmap before it is shown. It shows black instead of
 * the placeholder while loading, on failure and for an empty URI. The blur radius comes from the
 * blurRadius XML attribute and falls back to 16 when the attribute is missing or no attributes are
 * given.
 */
package touchin.trava.views.images;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import touchin.trava.R;
import touchin.trava.views.Helpers;

public class BlurLoadingImageView extends LoadingImageView {
    private static final int DEFAULT_BLUR_RADIUS = 16;
    private final int blurRadius;

    public BlurLoadingImageView(Context context) {
        this(context, null);
    }

    public BlurLoadingImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BlurLoadingImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Both branches assign the final field. The early return stops the default assignment
        // below from running a second time.
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.BlurLoadingImageView);
            this.blurRadius = typedArray.getInt(R.styleable.BlurLoadingImageView_blurRadius, DEFAULT_BLUR_RADIUS);
            typedArray.recycle();
            return;
        }
        this.blurRadius = DEFAULT_BLUR_RADIUS;
    }

    protected DisplayImageOptions.Builder setupDisplayImageOptionsBuilder(DisplayImageOptions.Builder displayImageOptionsBuilder) {
        displayImageOptionsBuilder.showImageOnFail(new ColorDrawable(Color.BLACK));
        displayImageOptionsBuilder.showImageOnLoading(new ColorDrawable(Color.BLACK));
        displayImageOptionsBuilder.showImageForEmptyUri(new ColorDrawable(Color.BLACK));
        return displayImageOptionsBuilder;
    }

    /**
     * Runs as the loader's post-processor, which the parent constructor registers. The incoming
     * bitmap is recycled after blurring, so it must not be used after this returns.
     */
    public Bitmap process(Bitmap loadedImage) {
        Bitmap filteredBackground = Helpers.blurBitmap(getContext(), loadedImage, this.blurRadius);
        loadedImage.recycle();
        return filteredBackground;
    }
}
