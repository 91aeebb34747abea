package touchin.trava.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class FilledScrollView extends ScrollView {
    public FilledScrollView(final Context context) {
        super(context);
    }

    public FilledScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FilledScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    // Stretches the first child to at least the scroll view's height.
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() != 0) {
            final View mChildView = getChildAt(0);
            final MarginLayoutParams lp = (MarginLayoutParams) mChildView.getLayoutParams();
            // E.g. viewport 800, no padding or margins, child 500: the child is remeasured to
            // exactly 800, while taller children keep their height and scroll.
            final int mScrollViewMeasuredHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
            final int mChildViewMeasuredHeight = mChildView.getMeasuredHeight();
            if (mChildViewMeasuredHeight < mScrollViewMeasuredHeight) {
                // This second measure overrides what super.onMeasure gave the child, so it must
                // stay after that call.
                mChildView.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width), MeasureSpec.makeMeasureSpec(mScrollViewMeasuredHeight,
                        MeasureSpec.EXACTLY));
            }
        }
    }
}
