/*
 * Maps one playback row of the v1 common database, which migrateFromV1ToV2 turns into a TrackPlay
 * statistic event along with the user and GUID.
 */
package touchin.trava.database.migration.v1;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class StatisticRecord extends Record {

    @DatabaseField(columnName = "ContentId")
    private int contentId;
    @DatabaseField(columnName = "GUID")
    private String guid;
    /**
     * There is no duration column; migrateFromV1ToV2 derives duration as TimeEnd minus TimeBegin,
     * both read as int.
     */
    @DatabaseField(columnName = "TimeBegin")
    private int timeBegin;
    @DatabaseField(columnName = "TimeEnd")
    private int timeEnd;
    @DatabaseField(columnName = "UserId")
    private int userId;

    public int getContentId() {
        return contentId;
    }

    public String getGuid() {
        return guid;
    }

    public int getTimeBegin() {
        return timeBegin;
    }

    public int getTimeEnd() {
        return timeEnd;
    }

    public int getUserId() {
        return userId;
    }

}
