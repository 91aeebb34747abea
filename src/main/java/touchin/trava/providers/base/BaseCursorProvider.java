/*
 * Serves items read from an Android Cursor, taking the row count once up front and refreshing it
 * only when a read misses. The cursor's lifetime follows the listener list: removing a listener so
 * that none remain closes the cursor and marks the provider disposed. After that, adding a
 * listener throws.
 */
package touchin.trava.providers.base;

import android.database.Cursor;

public abstract class BaseCursorProvider<TItem> extends BaseProvider<TItem> {

    private Cursor cursor;
    private int count;
    private boolean isDisposed = false;

    public BaseCursorProvider(final Cursor cursor) {
        this.cursor = cursor;
        // A null cursor gives a count of zero.
        count = (cursor != null) ? cursor.getCount() : 0;
    }

    @Override
    public void addOnDataSetChangedListener(final OnDataSetChangedListener onDataSetChangedListener) {
        if (isDisposed) {
            throw new RuntimeException("Add listener to disposed cursor");
        }
        super.addOnDataSetChangedListener(onDataSetChangedListener);
    }

    protected void dispose() {
        if (cursor != null) {
            cursor.close();
        }
        isDisposed = true;
    }

    @Override
    public int getAvailableCount() {
        // Every cursor row counts as available, so the available count equals the total.
        return getTotalCount();
    }

    @Override
    public TItem getAvailableItem(final int position) {
        return getItem(position);
    }

    protected Cursor getCursor() {
        return cursor;
    }

    @Override
    public TItem getItem(final int position) {
        // Subclasses read the row through getItemFromCursor only after a successful move; a failed
        // move returns null.
        if (getCursor().moveToPosition(position)) {
            return getItemFromCursor(getCursor());
        }
        // cursor size changed, so refresh the count
        setCount(getCursor().getCount());
        return null;
    }

    protected abstract TItem getItemFromCursor(final Cursor cursor);

    @Override
    public int getTotalCount() {
        return count;
    }

    public boolean isDisposed() {
        return isDisposed;
    }

    @Override
    public void removeOnDataSetChangedListener(final OnDataSetChangedListener onDataSetChangedListener) {
        super.removeOnDataSetChangedListener(onDataSetChangedListener);
        // Disposal happens whenever the list ends up empty, so a provider left with no listeners
        // releases its cursor.
        if (getListenersCount() == 0) {
            dispose();
        }
    }

    protected void setCount(final int count) {
        this.count = count;
        onDataSetChanged();
    }

}
