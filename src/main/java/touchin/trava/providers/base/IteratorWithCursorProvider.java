/*
 * Lists query results first, then the rows of a cursor. Positions below the query's row count are
 * read through an ORMLite CloseableIterator, and later positions go to the cursor, shifted down by
 * that count. Query reads first check a 100-slot ring cache of position and item pairs, and the
 * iterator is stepped to the wanted row only on a miss. updateItem patches the cache and marks the
 * query stale, and the next miss rebuilds the iterator through updateCollection, which also clears
 * the cache.
 */
package touchin.trava.providers.base;

import android.database.Cursor;
import android.util.Pair;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

import touchin.trava.database.DbManager;

public abstract class IteratorWithCursorProvider<TItem, TListItem extends TItem> extends BaseCursorProvider<TItem> {

    private static final int CACHE_SIZE = 100;
    /**
     * Row count of the query, kept apart from the cursor count held by the superclass.
     */
    private long count = 0;
    private final QueryBuilder<TListItem, ?> queryBuilder;
    private CloseableIterator<TListItem> iterator;
    private int iteratorPosition;
    // ring buffer of recently read items paired with their positions
    private ArrayList<Pair<Integer, TListItem>> cache = new ArrayList<Pair<Integer, TListItem>>(CACHE_SIZE);
    private boolean needUpdate = false;
    /**
     * Index of the cache slot last written or last hit; null while the cache is empty.
     */
    private Integer cachePosition;

    public IteratorWithCursorProvider(final QueryBuilder<TListItem, ?> queryBuilder, final Cursor cursor) {
        super(cursor);
        this.queryBuilder = queryBuilder;
        // Runs while iteratorPosition is still 0, so the new iterator starts at the first row. A
        // null query builder leaves the count at 0 and sends every position to the cursor.
        updateCollection();
    }

    private TListItem fromCache(final Integer position) {
        TListItem foundItem = null;
        if (!cache.isEmpty()) {
            final int realCacheSize = Math.min(CACHE_SIZE, cache.size());
            // Scans each filled slot once, starting at cachePosition and wrapping; with three
            // entries and cachePosition 2 it checks slots 2, 0 and 1. A hit moves cachePosition to
            // that slot, so the next miss writes to the slot after it.
            int cacheIterator = cachePosition;
            do {
                if (cache.get(cacheIterator).first.equals(position)) {
                    foundItem = cache.get(cacheIterator).second;
                    break;
                }
                cacheIterator = (cacheIterator + 1) % realCacheSize;
            } while (cacheIterator != cachePosition);
            cachePosition = cacheIterator;
        }
        return foundItem;
    }

    private TListItem fromIterator(final Integer position) {
        try {
            TListItem result = fromCache(position);
            if (result == null) {
                if (needUpdate) {
                    updateCollection();
                }
                if (position.equals(iteratorPosition)) {
                    result = iterator.current();
                } else if (position == 0) {
                    result = iterator.first();
                } else {
                    // A neighbouring row is reached with previous or next, and any other jump
                    // moves relatively; going from row 5 to row 9 calls moveRelative(4).
                    switch (position - iteratorPosition) {
                        case -1:
                            result = iterator.previous();
                            break;
                        case 1:
                            result = iterator.next();
                            break;
                        default:
                            result = iterator.moveRelative(position - iteratorPosition);
                    }
                }
                iteratorPosition = position;
                if (cachePosition == null) {
                    cachePosition = 0;
                } else {
                    cachePosition = (cachePosition + 1) % CACHE_SIZE;
                }
                // While fewer than 100 pairs exist, the slot is new and the pair is appended. Once
                // the cache is full, the slot index wraps from 99 to 0 and the older pair there is
                // overwritten.
                if (cachePosition >= cache.size()) {
                    cache.add(new Pair<>(iteratorPosition, result));
                } else {
                    cache.set(cachePosition, new Pair<>(iteratorPosition, result));
                }
            }
            return result;

        } catch (SQLException e) {
            // SQL errors reach the caller of getItem as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void dispose() {
        super.dispose();
        try {
            if (iterator != null) {
                iterator.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public TItem getItem(final int position) {
        // With 10 query rows, position 12 reads cursor row 2.
        return (position < count) ? fromIterator(position) : super.getItem(position - (int) count);
    }

    @Override
    public int getTotalCount() {
        return super.getTotalCount() + (int) count;
    }

    public void updateCollection() {
        if (queryBuilder != null) {
            try {
                if (iterator != null) {
                    iterator.close();
                }
                count = DbManager.Instance.countOf(queryBuilder);
                iterator = queryBuilder.iterator();
                // also at 0: an unmoved iterator's next() gives the first row again
                if (iteratorPosition >= 0) {
                    iterator.moveRelative(iteratorPosition);
                }
                needUpdate = false;
                cache.clear();
                cachePosition = null;
                onDataSetChanged();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void updateItem(final TListItem item) {
        needUpdate = true;
        if (!cache.isEmpty()) {
            final int realCacheSize = Math.min(CACHE_SIZE, cache.size());
            int cacheIterator = cachePosition;
            do {
                // Keeps the cached position but stores the new item object, so a later read at
                // that position returns it without touching the database.
                if (cache.get(cacheIterator).second.equals(item)) {
                    cache.set(cacheIterator, new Pair<>(cache.get(cacheIterator).first, item));
                    break;
                }
                cacheIterator = (cacheIterator + 1) % realCacheSize;
            } while (cacheIterator != cachePosition);
            onDataSetChanged();
        }
    }

}
