/*
 * Base of the v1 record classes, mapping the integer Id primary-key column they share.
 */
package touchin.trava.database.migration.v1;

import com.j256.ormlite.field.DatabaseField;

public class Record {

    @DatabaseField(columnName = "Id", id = true)
    private int id;

    public int getId() {
        return id;
    }

}
