/*
 * A vertical SeekBar whose progress grows upward, drawn from three fixed drawable resources: a
 * background bar, a progress layer clipped below the thumb's centre, and a thumb. onMeasure fixes
 * the width and sets thumbSize from it, and onDraw places the thumb from the progress fraction.
 * onTouchEvent maps the touch's vertical position to progress and shows the pressed thumb while
 * the finger is down.
 */
package touchin.trava.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import touchin.trava.R;

public class EqualizerSeekBar extends SeekBar {
    private final Drawable thumbDrawable = getResources().getDrawable(R.drawable.image_vertical_seek_bar_thumb);
    private final Drawable bgDrawable = getResources().getDrawable(R.drawable.vertical_progressbar);
    private final Drawable progressDrawable = getResources().getDrawable(R.drawable.vertical_progress);
    /**
     * Thumb height in pixels, set by onMeasure to the measured width, so the thumb is square.
     */
    private int thumbSize;

    public EqualizerSeekBar(Context context) {
        super(context);
    }

    public EqualizerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualizerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float getProgressPercent() {
        return (float) getProgress() / getMax();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Inverted because y grows downward. Example: height 200, thumbSize 40, progress 0.25
        // gives 160*0.75 = 120, so the thumb spans y 120 to 160.
        int thumbTop = (int) ((getMeasuredHeight() - thumbSize) * (1 - getProgressPercent()));
        // Both bars are inset by half a thumb at top and bottom, so their ends line up with the
        // thumb's centre at the minimum and the maximum.
        progressDrawable.setBounds(0, thumbSize / 2, getMeasuredWidth(), getMeasuredHeight() - thumbSize / 2);
        bgDrawable.setBounds(0, thumbSize / 2, getMeasuredWidth(), getMeasuredHeight() - thumbSize / 2);
        thumbDrawable.setBounds(0, thumbTop, getMeasuredWidth(), thumbTop + thumbSize);
        bgDrawable.draw(canvas);

        canvas.save();
        // Progress is drawn only from the thumb's centre down to the bottom; in the example above
        // that is y 140 to 200.
        canvas.clipRect(0, thumbTop + thumbSize / 2, getMeasuredWidth(), getMeasuredHeight());
        progressDrawable.draw(canvas);
        canvas.restore();

        thumbDrawable.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Same rule as the horizontal bar, applied to width: the widest intrinsic drawable, capped
        // under AT_MOST.
        if (mode != MeasureSpec.EXACTLY) {
            width = Math.max(Math.max(thumbDrawable.getIntrinsicWidth(), bgDrawable.getIntrinsicWidth()), progressDrawable.getIntrinsicWidth());

            if (mode == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
        }

        // Reduces to the width, up to rounding.
        thumbSize = (int) (thumbDrawable.getIntrinsicWidth() * ((double) width / thumbDrawable.getIntrinsicWidth()));
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    thumbDrawable.setState(new int[]{android.R.attr.state_pressed});
                    // The top edge maps to max and the bottom to 0. Example: height 200, max 100,
                    // y 50 gives 100*150/200 = 75. Values past either edge are clamped to 0..max
                    // by ProgressBar.setProgress.
                    setProgress((int) (getMax() * (getHeight() - event.getY()) / getHeight()));
                    break;
                case MotionEvent.ACTION_UP:
                    thumbDrawable.setState(new int[]{});
                    setProgress((int) (getMax() * (getHeight() - event.getY()) / getHeight()));
                    // Redraws so the thumb loses its pressed look. CANCEL leaves progress at the
                    // last move position.
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    thumbDrawable.setState(new int[]{});
                    invalidate();
                    break;
            }

            // Every event is consumed while the bar is enabled, so the later MOVE and UP events
            // come back to this view.
            return true;
        }
    }
}
