/*
 * A horizontal SeekBar drawn from three drawables set in XML: a track, a progress layer clipped at
 * the thumb's centre, and a thumb. onMeasure chooses the height and derives thumbSize from it, and
 * onDraw uses thumbSize to place everything, so drawing depends on a measure pass having run
 * first. All three drawable attributes must be present, because measure and draw call them
 * directly.
 */
package touchin.trava.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import touchin.trava.R;

public class CustomSeekBar extends SeekBar {

    private Drawable thumb;
    private Drawable progress;
    private Drawable track;


    /**
     * Thumb width in pixels, set in onMeasure.
     */
    private int thumbSize;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);

        thumb = a.getDrawable(R.styleable.CustomSeekBar_thumbDrawable);
        progress = a.getDrawable(R.styleable.CustomSeekBar_progressDrawable);
        track = a.getDrawable(R.styleable.CustomSeekBar_trackDrawable);

        a.recycle();
    }

    /**
     * Fraction of progress over max, e.g. 25 of 100 gives 0.25.
     */
    private float getProgressPercent() {
        return (float) getProgress() / getMax();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: width 300, padding 10 on each side, thumbSize 40, fraction 0.5 gives
        // (300-40-20)*0.5 = 120, so the thumb spans x 130 to 170.
        int thumbLeft = (int) ((getMeasuredWidth() - thumbSize - getPaddingRight() - getPaddingLeft()) * getProgressPercent());
        progress.setBounds(getPaddingLeft() + getThumbOffset(), 0,
                getMeasuredWidth() - getThumbOffset() - getPaddingRight(),
                getMeasuredHeight());
        track.setBounds(getPaddingLeft() + getThumbOffset(), 0,
                getMeasuredWidth() - getThumbOffset() - getPaddingRight(),
                getMeasuredHeight());
        thumb.setBounds(getPaddingLeft() + thumbLeft, 0, getPaddingLeft() + thumbLeft + thumbSize, getMeasuredHeight());
        track.draw(canvas);
        canvas.save();
        // Clips the progress layer at the thumb's centre. With the numbers above it ends at
        // 10+120+20 = 150.
        canvas.clipRect(0, 0, getPaddingLeft() + thumbLeft + thumbSize / 2, getMeasuredHeight());
        progress.draw(canvas);
        canvas.restore();
        thumb.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // When the height is not exact, it becomes the tallest intrinsic drawable height, capped
        // by the AT_MOST limit. Width is always taken from the spec.
        if (mode != MeasureSpec.EXACTLY) {
            height = Math.max(Math.max(thumb.getIntrinsicHeight(), track.getIntrinsicHeight()), progress.getIntrinsicHeight());
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        // Intrinsic width times height over intrinsic width reduces to the height, up to rounding,
        // so the thumb is as wide as the bar is tall.
        thumbSize = (int) (thumb.getIntrinsicWidth() * ((double) height / thumb.getIntrinsicWidth()));
        setMeasuredDimension(width, height);
    }
}
