/*
 * Wraps common ORMLite DAO operations: a batched create-or-update with an optional callback for
 * newly inserted rows, fetching a table's first row, indexing all rows by an int key, and deleting
 * every row. Batch writes go through CreateOrUpdateTask, whose call() dao.callBatchTasks runs so
 * that every item's createOrUpdate happens inside one batch. querySingle and deleteAll get their
 * DAO from the DbManager singleton, so DbManager.init must have run first; the other methods take
 * the DAO from the caller.
 */
package touchin.trava.database;

import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public class DaoHelper {
    //creates or updates all items in a single batch
    public static <TDbTable> void createOrUpdateCollection(final RuntimeExceptionDao<TDbTable, ?> dao,
                                                           final Collection<TDbTable> itemsCollection) {
        // A null callback means nothing runs for inserted rows, since call() checks for null
        // before invoking it.
        createOrUpdateCollection(dao, itemsCollection, null);
    }

    /**
     * Called once for each item that createOrUpdate inserted rather than updated, while the batch
     * is still running.
     */
    public interface OnCreateAction<TDbTable> {
        void actionIfCreate(TDbTable data);
    }

    public static <TDbTable> void createOrUpdateCollection(final RuntimeExceptionDao<TDbTable, ?> dao,
                                                           final Collection<TDbTable> itemsCollection, final OnCreateAction<TDbTable> createAction) {
        final CreateOrUpdateTask<TDbTable> task = new CreateOrUpdateTask<>(itemsCollection, dao, createAction);
        // The task's return value is discarded, and RuntimeExceptionDao rethrows SQL failures as
        // unchecked exceptions.
        dao.callBatchTasks(task);
    }

    //returns the first row of the table or null if the table is empty
    public static <TDbTable> TDbTable querySingle(final Class<TDbTable> dataClass) {
        // Loads the whole table just to take one row, so the cost grows with the table size.
        final List<TDbTable> dataList = DbManager.Instance.<TDbTable, Object>getDbTable(dataClass).queryForAll();
        return !dataList.isEmpty() ? dataList.get(0) : null;
    }

    //maps all rows by their int id, keeping the first row for a repeated id
    public static <TDbTable> SparseArray<TDbTable> intMappedQuery(final RuntimeExceptionDao<TDbTable, ?> dao,
                                                                  final IntIdGetter<TDbTable> getter) {
        final Collection<TDbTable> queryArray = dao.queryForAll();
        // The row count is only a capacity hint; the map can end up smaller when ids repeat.
        final SparseArray<TDbTable> intMappedArray = new SparseArray<>(queryArray.size());
        for (TDbTable dataItem : queryArray) {
            // The caller's getter picks the key, and the order of queryForAll decides which row
            // wins: rows A and B both with id 5 leave A in the map.
            final int itemId = getter.getIdFrom(dataItem);
            if (intMappedArray.get(itemId) == null) {
                intMappedArray.put(itemId, dataItem);
            }
        }
        return intMappedArray;
    }

    public interface IntIdGetter<T> {
        int getIdFrom(T value);
    }

    /**
     * Reads every row and then deletes them as one collection; the empty check skips the delete
     * call when there is nothing to remove.
     */
    public static <TDbTable> void deleteAll(final Class<TDbTable> dataClass) {
        final RuntimeExceptionDao<TDbTable, ?> dao = DbManager.Instance.getDbTable(dataClass);
        final List<TDbTable> itemList = dao.queryForAll();
        if (!itemList.isEmpty()) {
            dao.delete(itemList);
        }
    }

    /**
     * Runs as the Callable given to callBatchTasks; it always returns null because the result is
     * unused.
     */
    private static final class CreateOrUpdateTask<TDbTable> implements Callable<Object> {

        final Collection<TDbTable> items;
        final OnCreateAction<TDbTable> createAction;
        final RuntimeExceptionDao<TDbTable, ?> dao;

        CreateOrUpdateTask(final Collection<TDbTable> itemsCollection, final RuntimeExceptionDao<TDbTable, ?> resolverDao,
                           final OnCreateAction<TDbTable> createAction) {
            this.items = itemsCollection;
            this.dao = resolverDao;
            this.createAction = createAction;
        }

        @Override
        public final Object call() {
            for (final TDbTable item : items) {
                final Dao.CreateOrUpdateStatus updateStatus = dao.createOrUpdate(item);
                // isCreated is false for rows that already existed and were updated, so only new
                // rows reach the callback.
                if (updateStatus.isCreated() && createAction != null) {
                    createAction.actionIfCreate(item);
                }
            }
            return null;
        }

    }
}
