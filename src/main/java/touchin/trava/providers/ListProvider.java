/*
 * Serves items from a list held in memory, and addItems and removeItems change that same list and
 * notify listeners. Available and total counts are both the list's current size, while
 * fullListCount is a separate figure fixed at construction and only returned by getFullListCount.
 */
package touchin.trava.providers;

import java.util.List;

import touchin.trava.providers.base.BaseProvider;

public class ListProvider<TItem> extends BaseProvider<TItem> {

    private final int fullListCount;

    private final List<TItem> items;

    public ListProvider(List<TItem> items) {
        this(items, items.size());
    }

    public ListProvider(List<TItem> items, int fullListCount) {
        this.items = items;
        this.fullListCount = fullListCount;
    }

    public void addItems(List<TItem> items) {
        // The list passed to the constructor is stored, not copied, so the caller's list changes
        // too.
        this.items.addAll(items);
        onDataSetChanged();
    }

    @Override
    public int getAvailableCount() {
        return items.size();
    }

    @Override
    public TItem getAvailableItem(int index) {
        return items.get(index);
    }

    public int getFullListCount() {
        return fullListCount;
    }

    @Override
    public TItem getItem(int index) {
        return items != null ? items.get(index) : null;
    }

    public List<TItem> getItems() {
        return items;
    }

    @Override
    public int getTotalCount() {
        return items.size();
    }

    public void removeItems(List<TItem> items) {
        this.items.removeAll(items);
        onDataSetChanged();
    }

}
