/*
 * Base for grid cell adapters. Checks are never drawn on the cells, and header and footer views
 * come from a single inflating hook.
 */
package touchin.trava.adapters.base;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the grid cell adapters; each names its column count.
 */
public abstract class GridViewAdapter<TItem> extends CheckableItemsAdapter<TItem> {

    public GridViewAdapter(final boolean detectScroll) {
        // showChecks is always false for grids; only the scroll pause is chosen by the caller.
        super(detectScroll, false);
    }

    protected abstract int getColumnsCount();

    protected View newHeaderAndFooterView(final ViewGroup viewGroup, @LayoutRes final int layoutId) {
        // Overriding newHeaderView alone changes both the header and the footer.
        return newHeaderView(viewGroup, layoutId);
    }

    protected View newHeaderView(final ViewGroup viewGroup, @LayoutRes final int layoutId) {
        // The parent is passed for layout params only; the view is not attached.
        return LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
    }

}
