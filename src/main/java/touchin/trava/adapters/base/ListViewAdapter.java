/*
 * Base for list row adapters; by default it draws no checks.
 */
package touchin.trava.adapters.base;

/**
 * Base of the list row adapters.
 */
public abstract class ListViewAdapter<TItem> extends CheckableItemsAdapter<TItem> {

    public ListViewAdapter(final boolean detectScroll) {
        this(detectScroll, false);
    }

    public ListViewAdapter(final boolean detectScroll, final boolean showChecks) {
        super(detectScroll, showChecks);
    }

}
