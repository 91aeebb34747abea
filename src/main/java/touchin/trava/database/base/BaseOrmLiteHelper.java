/*
 * Base ORMLite open helper: subclasses give the table classes and may turn off table creation, and
 * the tables are created when the database is first opened. DAOs are fetched through the helper,
 * which throws unchecked exceptions instead of SQLException.
 */
package touchin.trava.database.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;

/**
 * ORMLite open helper over the tables a subclass lists in getTables. The tables are created with
 * the database file unless shouldCreate says otherwise.
 */
public abstract class BaseOrmLiteHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Used only to escape names the way SQLite on Android expects.
     */
    private static final SqliteAndroidDatabaseType DATABASE_TYPE = new SqliteAndroidDatabaseType();

    /**
     * Escaped, table-qualified column name for raw SQL over joins, e.g. `album`.`id`.
     */
    public static String getTableColumnName(final Class<?> tableClass, final String columnName) {
        final StringBuilder result = new StringBuilder();
        DATABASE_TYPE.appendEscapedEntityName(result, DatabaseTableConfig.extractTableName(tableClass));
        result.append('.');
        DATABASE_TYPE.appendEscapedEntityName(result, columnName);
        return result.toString();
    }

    public BaseOrmLiteHelper(final Context context, final String databaseName, final SQLiteDatabase.CursorFactory factory,
                             final int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    /**
     * configFile is an ORMLite table config file; null means none.
     */
    public BaseOrmLiteHelper(final Context context, final String databaseName, final SQLiteDatabase.CursorFactory factory,
                             final int databaseVersion, final File configFile) {
        super(context, databaseName, factory, databaseVersion, configFile);
    }

    protected abstract Class[] getTables();

    protected boolean shouldCreate() {
        return true;
    }

    /**
     * Opens the database file, creating its tables on first open.
     */
    public void initialize() {
        // SQLiteOpenHelper runs onCreate only when it opens a new database file, so this call is
        // what creates the tables.
        getWritableDatabase();
    }

    public <TDbTable, TId> RuntimeExceptionDao<TDbTable, TId> getDbTable(final Class<TDbTable> tableClass) {
        // ORMLite's RuntimeExceptionDao rethrows SQL errors as RuntimeException, so callers need
        // no try/catch.
        return getRuntimeExceptionDao(tableClass);
    }

    @Override
    public void onCreate(final SQLiteDatabase database, final ConnectionSource connectionSource) {
        // When false, a new database file is opened without any tables.
        if (!shouldCreate()) {
            return;
        }
        try {
            // Created in the order getTables lists them.
            for (final Class table : getTables()) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // Wrapping it makes a failed create abort the open, rather than leave a database with
            // some tables missing.
            throw new RuntimeException(e);
        }
    }

    /**
     * Only schema version 1 exists, so there is nothing to upgrade.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase database, final ConnectionSource connectionSource, final int oldVersion,
                          final int newVersion) {
    }
}
