package touchin.trava.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.lang.reflect.Field;

import touchin.trava.R;

public class FullHeightTravaGridView extends GridView{

    public FullHeightTravaGridView(Context context) {
        super(context);
    }

    public FullHeightTravaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullHeightTravaGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Measures to full content height; adds an extra offset when items span more than one row.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MEASURED_SIZE_MASK with AT_MOST is the largest size a spec can carry, so every row is
        // measured instead of scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

        try {
            // Any failure here, including a null adapter, is swallowed and keeps the plain
            // measurement.
            Field f = GridView.class.getDeclaredField("mRequestedNumColumns");
            f.setAccessible(true);
            int mRequestedNumColumns = (Integer) f.get(this);
            // More items than requested columns (with auto-fit, the fitted ones) means at least a
            // second row.
            if (getAdapter().getCount() > (mRequestedNumColumns > 0 ? mRequestedNumColumns : getNumColumns()))
                setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight()
                        + getResources().getDimensionPixelSize(R.dimen.float_item_offset));
        } catch (Exception e) {
        }
    }
}
