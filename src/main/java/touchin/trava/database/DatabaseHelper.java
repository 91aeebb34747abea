/*
 * Configures the app's ORMLite database by giving its file name, its schema version and the list
 * of entity classes it stores, and leaves opening and table handling to BaseOrmLiteHelper.
 */
package touchin.trava.database;

import android.content.Context;

import touchin.trava.database.base.BaseOrmLiteHelper;
import touchin.trava.player.EqualizerBand;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.savedmusic.SavedPlaylistTrack;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.statistic.StatisticEvent;
import touchin.trava.statistic.UserActionStatistic;

public class DatabaseHelper extends BaseOrmLiteHelper {

    /**
     * The name of the database file on the device, passed to the base helper together with the
     * version.
     */
    private static final String DATABASE_NAME = "TravaV2.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    protected Class[] getTables() {
        return new Class[]{
                User.class,
                Track.class,
                Album.class,
                Artist.class,
                Playlist.class,
                SavedPlaylistTrack.class,
                SavedTrack.class,
                EqualizerBand.class,
                UserActionStatistic.class,
                StatisticEvent.class
        };
    }

}
