/*
 * Caches the child views of one row root in a SparseArray keyed by id. findAndHoldViewsByIds fills
 * it up front and getView fills it on first use, so each id is searched in the root at most once.
 */
package touchin.trava.views;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps the child views of one adapter row by id, so binding does not search the row each time.
 */
public class ViewHolder {

    private final View root;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(final View root) {
        this.root = root;
    }

    public void findAndHoldViewsByIds(final int... ids) {
        for (final int id : ids) {
            views.put(id, root.findViewById(id));
        }
    }

    /**
     * A view that was not held is looked up and held on first use.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(final int id) {
        // indexOfKey is used rather than a null check, so an id whose lookup found nothing is held
        // as null and is not searched again.
        if (views.indexOfKey(id) < 0) {
            findAndHoldViewsByIds(id);
        }
        return (T) views.get(id);
    }

}
