/*
 * Holds the app's single DatabaseHelper in an enum singleton and hands out its connection source
 * and DAOs. Every method except init needs init to have run first. After close the helper is null
 * until init runs again.
 */
package touchin.trava.database;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import touchin.trava.requests.responses.data.Album;

public enum DbManager {
    Instance;

    private DatabaseHelper databaseHelper;

    public final void init(final Context context) {
        databaseHelper = new DatabaseHelper(context);
        databaseHelper.initialize();
    }

    public final void close() {
        databaseHelper.close();
        databaseHelper = null;
    }

    public final ConnectionSource getConnectionSource() {
        return databaseHelper.getConnectionSource();
    }

    public final <TDbTable, TId> RuntimeExceptionDao<TDbTable, TId> getDbTable(final Class<TDbTable> tableClass) {
        return databaseHelper.getDbTable(tableClass);
    }

    /**
     * Turns the builder into SQL with prepare() and runs it as raw SQL. The Album DAO only
     * executes the statement, so the result counts the rows of whatever tables the query names: a
     * query matching ten tracks gives 10.
     */
    public final long countOf(final QueryBuilder<?, ?> queryBuilder) throws SQLException {
        final String statement = queryBuilder.prepare().getStatement().toString();
        return Instance.getDbTable(Album.class)
                //counts the rows of the given query by wrapping it in a subquery
                .queryRawValue("SELECT COUNT(*) FROM (" + statement + ")");
    }

}
