/*
 * Draws a light gray full rim and, over it, a colored arc for the progress. setProgress stores
 * both numbers and invalidates the view. onDraw recomputes the square bounds from the current size
 * and padding on every draw.
 */
package touchin.trava.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring with an arc from the top, clockwise, covering value / max of the circle.
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int value;
    private int max = 100;

    public ProgressWheel(final Context context) {
        this(context, null);
    }

    public ProgressWheel(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Both strokes are 3 dp, converted to pixels for the screen density.
        final float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(strokeWidth);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(strokeWidth);
        barPaint.setColor(0xFF7E57C2);
    }

    /**
     * Values above max draw a full ring; a max of 0 or less draws no arc.
     */
    public void setProgress(final int value, final int max) {
        this.value = value;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final float halfStroke = barPaint.getStrokeWidth() / 2;
        final float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // Inset by half the stroke: strokes are centred on the path and would otherwise be cut off
        // at the edges of the square.
        bounds.set(getPaddingLeft() + halfStroke, getPaddingTop() + halfStroke,
                getPaddingLeft() + size - halfStroke, getPaddingTop() + size - halfStroke);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        if (max > 0) {
            // A start of -90° is the top. For example, value 25 with max 100 sweeps 90° and ends
            // at 3 o'clock; value is clamped to 0..max first.
            canvas.drawArc(bounds, -90, 360f * Math.max(0, Math.min(value, max)) / max, false, barPaint);
        }
    }

}
