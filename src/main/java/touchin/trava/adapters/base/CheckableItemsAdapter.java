/*
 * Keeps the checked rows of a provider-backed list as positions, not items, in a sorted set. Any
 * change to the checks rebinds all rows. The list view is learned from the first getView call, and
 * only then can the scroll listener and the bottom padding be applied. Until then setPaddingBottom
 * just stores the value.
 */
package touchin.trava.adapters.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Keeps the checked positions of a list, and a bottom padding for the list it feeds (room for the
 * miniplayer). With detectScroll the image loader pauses while the list is flung; with showChecks
 * each row shows its checked state (activated, and checked on Checkable views in the row).
 */
public abstract class CheckableItemsAdapter<TItem> extends ProviderBasedAdapter<TItem> {

    private final boolean detectScroll;
    private final boolean showChecks;
    /**
     * Positions only: if the provider's data moves, the checks stay on the same indices rather
     * than following the items. TreeSet keeps them ascending for both getters.
     */
    private final TreeSet<Integer> checkedPositions = new TreeSet<>();
    private int paddingBottom;
    private AbsListView listView;

    public CheckableItemsAdapter(final boolean detectScroll, final boolean showChecks) {
        this.detectScroll = detectScroll;
        this.showChecks = showChecks;
    }

    /**
     * Recurses through the whole row tree, so a nested CheckBox or activated background follows
     * the row's state.
     */
    private static void setChecked(final View view, final boolean checked) {
        view.setActivated(checked);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setChecked(((ViewGroup) view).getChildAt(i), checked);
            }
        }
    }

    /**
     * Skipped when unchanged to avoid a relayout on every call. setClipToPadding(false) lets rows
     * scroll through the padded strip instead of being cut at it.
     */
    private void applyPaddingBottom() {
        if (listView != null && listView.getPaddingBottom() != paddingBottom) {
            listView.setClipToPadding(false);
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), paddingBottom);
        }
    }

    public void clearChecks() {
        checkedPositions.clear();
        notifyDataSetChanged();
    }

    public List<TItem> getCheckedItems() {
        final List<TItem> result = new ArrayList<>(checkedPositions.size());
        for (final Integer position : checkedPositions) {
            // A checked row whose page has not loaded yet adds null here.
            result.add(get(position));
        }
        return result;
    }

    /**
     * In ascending order.
     */
    public List<Integer> getCheckedPositions() {
        return new ArrayList<>(checkedPositions);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The list is known once it asks for its first row.
        if (parent instanceof AbsListView && parent != listView) {
            listView = (AbsListView) parent;
            if (detectScroll) {
                // This replaces any scroll listener the list already had.
                listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
            }
            // The list ignores layout requests during its own layout pass, so the padding is set
            // after it.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    applyPaddingBottom();
                }
            });
        }
        final View view = super.getView(position, convertView, parent);
        if (showChecks) {
            setChecked(view, isItemChecked(position));
        }
        return view;
    }

    public boolean hasChecked() {
        return !checkedPositions.isEmpty();
    }

    public boolean isItemChecked(final int position) {
        return checkedPositions.contains(position);
    }

    /**
     * With exclusive, every other check is dropped first.
     */
    public void setItemChecked(final int position, final boolean checked, final boolean exclusive) {
        // For example, with checks {2, 5}, calling (7, true, true) leaves {7}, while (7, false,
        // true) clears them all.
        if (exclusive) {
            checkedPositions.clear();
        }
        if (checked) {
            checkedPositions.add(position);
        } else {
            // Removing a position that is not checked does nothing, though the rows are still
            // rebound.
            checkedPositions.remove(position);
        }
        notifyDataSetChanged();
    }

    public void setPaddingBottom(final int paddingBottom) {
        this.paddingBottom = paddingBottom;
        applyPaddingBottom();
    }

}
