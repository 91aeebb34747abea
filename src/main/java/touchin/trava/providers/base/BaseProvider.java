/*
 * Base for item providers. Subclasses supply counts and access by position, and the base keeps a
 * list of change listeners that onDataSetChanged calls in the order they were added.
 */
package touchin.trava.providers.base;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseProvider<TItem> {

    public static final int DEFAULT_ITEMS_ON_PAGE_COUNT = 60;

    /**
     * The same listener can be added twice and is then notified twice; removal drops one
     * occurrence.
     */
    private List<OnDataSetChangedListener> onDataSetChangedListeners = new ArrayList<>();

    public void addOnDataSetChangedListener(final OnDataSetChangedListener onDataSetChangedListener) {
        onDataSetChangedListeners.add(onDataSetChangedListener);
    }

    public abstract int getAvailableCount();

    public abstract TItem getAvailableItem(final int position);

    public abstract TItem getItem(final int position);

    public int getListenersCount() {
        return onDataSetChangedListeners.size();
    }

    public abstract int getTotalCount();

    public boolean isEmpty() {
        return (getTotalCount() == 0);
    }

    public void onDataSetChanged() {
        // Listeners must not add or remove listeners from inside the callback, because that
        // changes the list while this loop walks it.
        for (OnDataSetChangedListener onDataSetChangedListener : onDataSetChangedListeners) {
            onDataSetChangedListener.onDataSetChanged();
        }
    }

    public void removeOnDataSetChangedListener(final OnDataSetChangedListener onDataSetChangedListener) {
        onDataSetChangedListeners.remove(onDataSetChangedListener);
    }

    public interface OnDataSetChangedListener {

        public void onDataSetChanged();

    }

}
