/*
 * Maps a v1 playlist row, whose Id and Title migrateFromV1ToV2 uses to build a new Playlist.
 */
package touchin.trava.database.migration.v1;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PlaylistRecord extends Record {

    @DatabaseField(columnName = "Title")
    private String title;

    public String getTitle() {
        return title;
    }

}
