package touchin.trava.providers;

import android.util.SparseArray;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import touchin.trava.database.DbManager;
import touchin.trava.providers.base.BaseProvider;

/**
 * Provider, based on database iterator. {@link IteratorProvider} contains cache for accessed items.
 * <p/>
 * Provider disposes itself (closes iterator) when last listener is removed.
 * <p/>
 * Any returned by {@link #getItem(int)} object can contain obsolete data (marked via {@link IteratorProvider#setNeedUpdate()}), for updating call {@link IteratorProvider#updateCollection()} or {@link #updateItem(Object)}.
 */
public class IteratorProvider<TItem>
        extends BaseProvider<TItem> {

    /**
     * Set by dispose(); once true, adding a listener throws.
     */
    private boolean isDisposed = false;

    private boolean needUpdate = false;

    private QueryBuilder<TItem, ?> queryBuilder;

    private CloseableIterator<TItem> iterator;

    private int iteratorPosition;

    private long count;

    /**
     * Items already read, keyed by list position, so returning to a position does not move the
     * iterator.
     */
    private SparseArray<TItem> cache = new SparseArray<>();

    /**
     * Constructor for creating the provider. Creation will request data downloading from database.
     *
     * @param queryBuilder builder, which selects elements for this provider
     */
    public IteratorProvider(QueryBuilder<TItem, ?> queryBuilder) {
        this.queryBuilder = queryBuilder;
        // Counts rows and opens the iterator before any item is read; the cache is still empty
        // here.
        updateCollection(true);
    }

    /**
     * Closes iterator and marks provider as disposed.
     */
    private void dispose() {
        try {
            if (iterator != null) {
                iterator.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        isDisposed = true;
    }

    /**
     * Serves a cached item or moves the iterator from its last position by the shortest route.
     * Example: iterator at 3, request for 10 gives moveRelative(7). Any exception is rethrown as
     * RuntimeException.
     */
    private TItem fromIterator(Integer position) {
        try {
            TItem item = cache.get(position);
            if (item == null) {
                // Reached only on a cache miss. The iterator is reopened but cached items are
                // kept, so they stay as they were until updateCollection() clears them.
                if (needUpdate) {
                    updateCollection(false);
                }
                if (position.equals(iteratorPosition)) {
                    item = iterator.current();
                } else if (position == 0) {
                    item = iterator.first();
                } else {
                    switch (position - iteratorPosition) {
                        case 1:
                            item = iterator.next();
                            break;
                        case -1:
                            item = iterator.previous();
                            break;
                        default:
                            item = iterator.moveRelative(position - iteratorPosition);
                            break;
                    }
                }
                // Relative moves are computed from this, so it must match where the iterator now
                // stands.
                iteratorPosition = position;
                cache.append(position, item);
            }
            return item;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Updates collection to new state. Should be called when DB content has changed.
     */
    private void updateCollection(boolean clearCache) {
        try {
            if (iterator != null) {
                iterator.close();
            }
            // Count is taken separately from the iterator, so it reflects the rows at the moment
            // of reopening.
            count = DbManager.Instance.countOf(queryBuilder);
            iterator = queryBuilder.iterator();
            // The new iterator starts at the beginning; it is moved back to the old position so
            // that iteratorPosition stays true. Example: position 5 gives moveRelative(5). At 0 the
            // move is still made: an unmoved iterator's next() gives the first row again.
            if (iteratorPosition >= 0) {
                iterator.moveRelative(iteratorPosition);
            }
            needUpdate = false;
            if (clearCache) {
                cache.clear();
            }
            onDataSetChanged();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Throws on a disposed provider; the check runs before the listener is passed to super.
     */
    @Override
    public void addOnDataSetChangedListener(OnDataSetChangedListener listener) {
        if (isDisposed) {
            throw new RuntimeException("Add listener to disposed cursor");
        }
        super.addOnDataSetChangedListener(listener);
    }

    @Override
    public int getAvailableCount() {
        // The row count is a long narrowed to int.
        return (int) count;
    }

    @Override
    public TItem getAvailableItem(int index) {
        return fromIterator(index);
    }

    protected SparseArray<TItem> getCache() {
        return cache;
    }

    @Override
    public TItem getItem(int index) {
        return fromIterator(index);
    }

    @Override
    public int getTotalCount() {
        return (int) count;
    }

    public boolean isDisposed() {
        return isDisposed;
    }

    @Override
    public void removeOnDataSetChangedListener(OnDataSetChangedListener listener) {
        super.removeOnDataSetChangedListener(listener);
        // Removing the last listener closes the iterator for good.
        if (getListenersCount() == 0) {
            dispose();
        }
    }

    public void setNeedUpdate() {
        this.needUpdate = true;
    }

    public void updateCollection() {
        updateCollection(true);
    }

    /**
     * Replaces cached entries equal to updatedItem and notifies only if one matched. It always
     * marks the data stale, so the next cache miss reopens the iterator.
     */
    public void updateItem(TItem updatedItem) {
        boolean changed = false;
        for (int i = 0; i < cache.size(); i++) {
            if (cache.valueAt(i).equals(updatedItem)) {
                cache.setValueAt(i, updatedItem);
                changed = true;
            }
        }
        if (changed) {
            onDataSetChanged();
        }
        setNeedUpdate();
    }



}
