/*
 * Moves data from v1 per-user database files into the current database, then fetches photos for
 * the migrated artists. On first start, prepareActions runs migrateFromV1ToV2 in the foreground,
 * which leaves a '|'-joined list of artist ids in shared preferences. While the device is online
 * and not in autonomous mode, checkAllowing loads that list into artistsIdsToUpdate. cycleAction
 * then requests images for those ids, stores the photo URLs on matching artists and clears the
 * list, and afterCycleAction stops the service. cycleAction reads only the field that
 * checkAllowing sets, so it depends on checkAllowing having run first.
 */
package touchin.trava.database.migration.v1;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat.Builder;
import android.util.SparseArray;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;

import touchin.trava.R;
import touchin.trava.activities.MainActivity;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.database.DaoHelper.IntIdGetter;
import touchin.trava.database.DaoHelper.OnCreateAction;
import touchin.trava.database.DbManager;
import touchin.trava.database.base.BaseOrmLiteHelper;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.contentrequests.ImagesRequest;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.responses.enums.ApiResponseStatus;
import touchin.trava.savedmusic.SavedPlaylistTrack;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.statistic.PlaybackStatistic;
import touchin.trava.statistic.StatisticEvent;
import touchin.trava.statistic.StatisticEventType;
import touchin.trava.util.Device;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.ImageStorage;
import touchin.trava.util.Settings;
import touchin.trava.util.service.BaseCycleService;

import static touchin.trava.database.DaoHelper.createOrUpdateCollection;
import static touchin.trava.database.DaoHelper.intMappedQuery;

/**
 * These two events are the inputs to checkAllowing (connectivity and autonomous mode), and
 * onGlobalEvent re-checks allowing on each one.
 */
@GlobalEvents({ConnectivityManager.CONNECTIVITY_ACTION, "IsAutonomousChanged"})
public class MigrationV1Service extends BaseCycleService {

    // Holds a '|'-joined string of artist ids. migrateFromV1ToV2 writes it, artistIdsToUpdate
    // parses it and clearArtistIdsToUpdate removes it.
    private static final String ARTIST_IDS_TO_UPDATE_KEY = "ARTIST_IDS_TO_UPDATE_KEY";
    // Set only after all writes of migrateFromV1ToV2, so a migration interrupted by an exception
    // runs again on the next start.
    private static final String IS_MIGRATED_FROM_V1_KEY = "IS_MIGRATED_FROM_V1_KEY";

    // Set by checkAllowing and read by cycleAction; afterCycleAction resets it to null after each
    // cycle.
    private ArrayList<Integer> artistsIdsToUpdate;

    // Shown by startForeground in prepareActions, and tapping it starts MainActivity.
    private Notification createNotification() {
        return new Builder(this)
                .setSmallIcon(R.drawable.trava)
                .setContentTitle(getText(R.string.app_name))
                .setContentText("Обновление версии программы")
                .setContentIntent(MainActivity.getActivityStartIntent(this))
                .build();
    }

    // Keys each ".db" file in the cache directory by the integer read from character 8 up to the
    // first dot. For example, a name with an 8-character prefix followed by "42.db" gives key 42.
    // For "database.db" the id part is empty, so the common database is skipped here. A later file
    // with the same id replaces the earlier entry.
    private SparseArray<File> getDatabases() {
        File[] databaseFiles = new File(getDatabasesPath()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".db");
            }
        });
        SparseArray<File> databases = new SparseArray<>(databaseFiles.length);
        for (File databaseFile : databaseFiles) {
            String databaseName = databaseFile.getName();
            // user databases are named by an 8-char prefix followed by the user id
            String idStr = databaseName.substring(8, databaseName.indexOf('.'));
            if (!idStr.isEmpty()) {
                databases.put(Integer.parseInt(idStr), databaseFile);
            }
        }
        return databases;
    }

    // Prefers the external cache directory and uses the internal cache directory when there is no
    // external one. Both the common and the user databases are looked up here.
    private String getDatabasesPath() {
        return (App.getInstance().getExternalCacheDir() != null) ? App.getInstance().getExternalCacheDir().getAbsolutePath() :
                App.getInstance().getCacheDir().getAbsolutePath();
    }

    // Reads false until setMigratedFromV1 has committed true.
    private boolean isMigratedFromV1() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .getBoolean(IS_MIGRATED_FROM_V1_KEY, false);
    }

    // Copies statistics from the common database first. It then reads each user database,
    // merging rows from all users. Entities are written so that artists, albums and tracks exist
    // before the saved tracks and playlist entries that refer to them. The user databases are
    // deleted only after the migrated flag is set.
    private void migrateFromV1ToV2() {
        // If the common database is missing, the statistics step is skipped and the user databases
        // are still migrated.
        final File commonDatabase = new File(getDatabasesPath(), "database.db");
        if (commonDatabase.exists()) {
            final V1DatabaseHelper commonDatabaseHelper = new V1DatabaseHelper(App.getInstance(), commonDatabase);
            commonDatabaseHelper.initialize();

            final List<StatisticRecord> statisticRecords = commonDatabaseHelper.getDbTable(StatisticRecord.class).queryForAll();
            final RuntimeExceptionDao<StatisticEvent, Void> statisticEventDao =
                    DbManager.Instance.getDbTable(StatisticEvent.class);
            for (StatisticRecord statisticRecord : statisticRecords) {
                // Duration is end minus begin, so TimeBegin 100 and TimeEnd 160 give 60.
                final PlaybackStatistic statistic = new PlaybackStatistic(statisticRecord.getContentId(),
                        statisticRecord.getGuid(),
                        statisticRecord.getTimeBegin(),
                        statisticRecord.getTimeEnd(),
                        statisticRecord.getTimeEnd() - statisticRecord.getTimeBegin(),
                        statisticRecord.getUserId());
                statisticEventDao.create(new StatisticEvent(StatisticEventType.TrackPlay, statistic));
            }
            commonDatabaseHelper.close();
        }

        final SparseArray<File> usersDbs = getDatabases();

        // The maps are keyed by id and shared across all user databases, so an entity seen for
        // several users is written once. Because of the containsKey checks below, the first
        // instance seen for an id is the one kept.
        final HashMap<Integer, Artist> artistsMap = new HashMap<>();
        final HashMap<Integer, Album> albumsMap = new HashMap<>();
        final HashMap<Integer, Track> tracksMap = new HashMap<>();

        final HashMap<Integer, Playlist> playlistsMap = new HashMap<>();
        final HashMap<Long, SavedTrack> savedTracksMap = new HashMap<>();
        final HashMap<Integer, SavedPlaylistTrack> savedPlaylistTracksMap = new HashMap<>();

        for (int idx = 0; idx < usersDbs.size(); idx++) {
            final int userId = usersDbs.keyAt(idx);
            final File userDb = usersDbs.valueAt(idx);

            final V1DatabaseHelper userDbHelper = new V1DatabaseHelper(App.getInstance(), userDb);
            userDbHelper.initialize();

            // Each table is loaded into a SparseArray keyed by the record's Id, via the getter.
            final SparseArray<TrackRecord> tracksRecords = intMappedQuery(userDbHelper.getDbTable(TrackRecord.class),
                    new IntIdGetter<TrackRecord>() {
                        @Override
                        public int getIdFrom(TrackRecord object) {
                            return object.getId();
                        }
                    });
            final SparseArray<PlaylistRecord> playlistRecords = intMappedQuery(userDbHelper.getDbTable(PlaylistRecord.class),
                    new IntIdGetter<PlaylistRecord>() {
                        @Override
                        public int getIdFrom(PlaylistRecord object) {
                            return object.getId();
                        }
                    });
            final SparseArray<Track2Playlist> playlistTrackRecords = intMappedQuery(userDbHelper.getDbTable(Track2Playlist.class),
                    new IntIdGetter<Track2Playlist>() {
                        @Override
                        public int getIdFrom(Track2Playlist object) {
                            return object.getId();
                        }
                    });

            for (int recordIdx = 0; recordIdx < tracksRecords.size(); recordIdx++) {
                final TrackRecord trackRecord = tracksRecords.valueAt(recordIdx);
                // The artist gets no photo here; cycleAction fills it in later from the server.
                final Artist artist = new Artist(trackRecord.getArtistId(), trackRecord.getArtistTitle(), null);
                final Album album = new Album(trackRecord.getAlbumId(), trackRecord.getAlbumTitle(), artist,
                        trackRecord.getAlbumReleaseYear(), trackRecord.getAlbumImage());
                final Track track = new Track(trackRecord.getId(), trackRecord.getTrackTitle(),
                        trackRecord.getDuration(), album, trackRecord.getGuid());
                // The saved track links the track to a user object that carries only userId. Its
                // long id is the key for savedTracksMap.
                final SavedTrack savedTrack = new SavedTrack(track, User.createEmptyUser(userId));

                // setSaved is called only on the instance kept in the map; later duplicates from
                // other rows or users are dropped.
                if (!artistsMap.containsKey(artist.getId())) {
                    artist.setSaved();
                    artistsMap.put(artist.getId(), artist);
                }
                if (!albumsMap.containsKey(album.getId())) {
                    album.setSaved();
                    albumsMap.put(album.getId(), album);
                }
                if (!tracksMap.containsKey(track.getId())) {
                    tracksMap.put(track.getId(), track);
                }
                if (!savedTracksMap.containsKey(savedTrack.getId())) {
                    savedTracksMap.put(savedTrack.getId(), savedTrack);
                }
            }

            // Tracks resolve against tracksMap, which by now holds tracks from this and every
            // earlier user database. Playlists resolve only against this database's records. An
            // entry whose track or playlist is missing is skipped.
            for (int recordIdx = 0; recordIdx < playlistTrackRecords.size(); recordIdx++) {
                final Track2Playlist playlistTrackRecord = playlistTrackRecords.valueAt(recordIdx);
                final Track track = tracksMap.get(playlistTrackRecord.getTrackId());
                final PlaylistRecord playlistRecord = playlistRecords.get(playlistTrackRecord.getPlaylistId());

                if (track != null && playlistRecord != null) {
                    // A new Playlist is built for every entry, but only the first one per id is
                    // kept.
                    final Playlist playlist = Playlist.getNewPlaylist(playlistRecord.getId(), playlistRecord.getTitle());
                    // A new SavedTrack is built for the entry instead of reusing the one in
                    // savedTracksMap.
                    final SavedTrack savedTrack = new SavedTrack(track, User.createEmptyUser(userId));
                    final SavedPlaylistTrack savedPlaylistTrack = new SavedPlaylistTrack(
                            playlistTrackRecord.getPlaylistItemId(), savedTrack, playlist);

                    if (!playlistsMap.containsKey(playlist.getId())) {
                        playlistsMap.put(playlist.getId(), playlist);
                    }
                    if (!savedPlaylistTracksMap.containsKey(savedPlaylistTrack.getId())) {
                        savedPlaylistTracksMap.put(savedPlaylistTrack.getId(), savedPlaylistTrack);
                    }
                }
            }

            // Each helper is closed before the next user database is opened.
            userDbHelper.close();
        }

        // Artists and albums are written before the tracks that refer to them. For each newly
        // created one that has an image URL, the image is loaded if the disk cache has no file for
        // it.
        createOrUpdateCollection(DbManager.Instance.getDbTable(Artist.class), artistsMap.values(),
                new OnCreateAction<Artist>() {

                    @Override
                    public void actionIfCreate(Artist entity) {
                        final String imageUrl = entity.getImageUrlParameters().getUrl();
                        if (imageUrl != null) {
                            final File file = ImageStorage.getInstance().getDiscCache().get(imageUrl);
                            if (!file.exists()) {
                                ImageStorage.getInstance().loadImage(imageUrl);
                            }
                        }
                    }

                });
        createOrUpdateCollection(DbManager.Instance.getDbTable(Album.class), albumsMap.values(),
                new OnCreateAction<Album>() {

                    @Override
                    public void actionIfCreate(Album entity) {
                        final String imageUrl = entity.getImageUrlParameters().getUrl();
                        if (imageUrl != null) {
                            final File file = ImageStorage.getInstance().getDiscCache().get(imageUrl);
                            if (!file.exists()) {
                                ImageStorage.getInstance().loadImage(imageUrl);
                            }
                        }
                    }

                });
        // Tracks are written with no create callback.
        createOrUpdateCollection(DbManager.Instance.getDbTable(Track.class), tracksMap.values());

        // createIfNotExists returns the stored row when one already exists. Its download percent
        // is copied onto the in-memory saved track, so progress from an earlier run is kept. The
        // loop runs as one batch.
        final RuntimeExceptionDao<SavedTrack, Integer> dbTable = DbManager.Instance.getDbTable(SavedTrack.class);
        DbManager.Instance.getDbTable(SavedTrack.class).callBatchTasks(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                for (SavedTrack track : savedTracksMap.values()) {
                    track.setDownloadedPercent(dbTable.createIfNotExists(track).getDownloadedPercent());
                }
                return null;
            }

        });
        // Playlists are written before the playlist entries that refer to them.
        createOrUpdateCollection(DbManager.Instance.getDbTable(Playlist.class), playlistsMap.values());
        createOrUpdateCollection(DbManager.Instance.getDbTable(SavedPlaylistTrack.class), savedPlaylistTracksMap.values());

        // Joins the ids with '|': ids 3, 17 and 42 give "3|17|42", in HashMap order. With no
        // artists the string is empty, which artistIdsToUpdate treats as nothing to update.
        final ArrayList<Integer> artistsIdsToSave = new ArrayList<>(artistsMap.keySet());
        final StringBuilder artistsIdsBuilder = new StringBuilder();

        for (int artistIdIdx = 0; artistIdIdx < artistsMap.size(); artistIdIdx++) {
            if (artistIdIdx != 0) {
                artistsIdsBuilder.append('|');
            }
            artistsIdsBuilder.append(artistsIdsToSave.get(artistIdIdx));
        }

        final SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit();
        // commit writes synchronously, so the id list is stored before the migrated flag is set.
        prefsEditor.putString(ARTIST_IDS_TO_UPDATE_KEY, artistsIdsBuilder.toString())
                .commit();
        setMigratedFromV1();
        // Deletion comes last, after the flag, so a failure before this point leaves the source
        // files in place for a rerun.
        for (int idx = 0; idx < usersDbs.size(); idx++) {
            App.getInstance().deleteDatabase(usersDbs.valueAt(idx).getAbsolutePath());
        }
    }

    private void setMigratedFromV1() {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .putBoolean(IS_MIGRATED_FROM_V1_KEY, true)
                .commit();
    }

    // Runs after each cycle and stops the service, so one start performs at most one image update.
    @Override
    protected void afterCycleAction() {
        artistsIdsToUpdate = null;
        stop();
    }

    // Parses "3|17|42" into [3, 17, 42]. A missing or empty value returns null, not an empty list.
    // StringTokenizer skips empty tokens, so "3||17" gives [3, 17].
    public ArrayList<Integer> artistIdsToUpdate() {
        final String artistIdsStr = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .getString(ARTIST_IDS_TO_UPDATE_KEY, "");
        if (artistIdsStr.isEmpty()) {
            return null;
        }
        final StringTokenizer parser = new StringTokenizer(artistIdsStr, "|");
        final ArrayList<Integer> artistIds = new ArrayList<>(parser.countTokens());

        while (parser.hasMoreTokens()) {
            artistIds.add(Integer.parseInt(parser.nextToken()));
        }

        return artistIds;
    }

    // When the device is offline or autonomous, this returns false without stopping, so the
    // service waits for an event to call allowingStateChanged. When it is online but has no ids,
    // it stops the service.
    @Override
    protected boolean checkAllowing() {
        boolean allow = !Settings.isAutonomous() && Device.isConnectedToInternet();

        if (allow) {
            artistsIdsToUpdate = artistIdsToUpdate();
            if (artistsIdsToUpdate == null || artistsIdsToUpdate.isEmpty()) {
                allow = false;
                stop();
            }
        }

        return allow;
    }

    // After removal, artistIdsToUpdate returns null, so prepareActions stops the service on its
    // next start.
    public void clearArtistIdsToUpdate() {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .remove(ARTIST_IDS_TO_UPDATE_KEY)
                .commit();
    }

    // Sends one request for all stored ids. A non-Ok status throws, and the id list stays in
    // preferences for a later attempt. If the response has no image pairs, nothing is written and
    // the list is also kept.
    @Override
    protected void cycleAction() throws IOException, TravaServerException {
        final ImagesRequest imagesRequest = new ImagesRequest(artistsIdsToUpdate, ContentItemType.Artist);
        final ImagesRequest.Response loadImagesResponse = imagesRequest.executeSync();
        if (loadImagesResponse.getStatus() != ApiResponseStatus.Ok) {
            throw new TravaServerException(loadImagesResponse);
        }

        if (loadImagesResponse.getContentImagePairs() != null && !loadImagesResponse.getContentImagePairs().isEmpty()) {
            final List<Artist> artistsToSaveOrUpdate = new ArrayList<>(artistsIdsToUpdate.size());
            final List<Artist> artistEntities = DbManager.Instance.getDbTable(Artist.class).queryForAll();
            // Compares each returned pair with every stored artist and sets the photo URL on every
            // match.
            for (ImagesRequest.Response.ContentImagePair imagePair : loadImagesResponse.getContentImagePairs()) {
                for (Artist artist : artistEntities) {
                    if (artist.getId() == imagePair.getContentId()) {
                        artist.setPhotoUrl(imagePair.getImageUrl());
                        artistsToSaveOrUpdate.add(artist);
                    }
                }
            }
            // Writes only the artists that matched a returned pair. Newly created ones get their
            // image loaded if it is not already in the disk cache.
            createOrUpdateCollection(DbManager.Instance.getDbTable(Artist.class), artistsToSaveOrUpdate, new OnCreateAction<Artist>() {

                @Override
                public void actionIfCreate(Artist entity) {
                    final String imageUrl = entity.getImageUrlParameters().getUrl();
                    if (imageUrl != null) {
                        final File file = ImageStorage.getInstance().getDiscCache().get(imageUrl);
                        if (!file.exists()) {
                            ImageStorage.getInstance().loadImage(imageUrl);
                        }
                    }
                }

            });
            // The list is cleared only after the artists have been written.
            clearArtistIdsToUpdate();
        }
    }

    // Lets the base class handle the event first, then re-evaluates allowing for the new
    // connectivity or autonomous state.
    @Override
    protected void onGlobalEvent(GlobalEvent globalEvent, Intent eventIntent) {
        super.onGlobalEvent(globalEvent, eventIntent);
        allowingStateChanged();
    }

    // There are three cases. If not yet migrated, it goes to the foreground and migrates
    // synchronously here, then continues without checking the id list. If migrated and no ids
    // remain, it stops. Otherwise it goes to the foreground and waits for cycles.
    @Override
    protected void prepareActions() {
        if (!isMigratedFromV1()) {
            startForeground(R.id.notification_fire_player, createNotification());
            migrateFromV1ToV2();
        } else if (artistIdsToUpdate() == null) {
            stop();
        } else {
            startForeground(R.id.notification_fire_player, createNotification());
        }
    }

    // Passing true also removes the foreground notification.
    @Override
    public void stop() {
        super.stop();
        stopForeground(true);
    }

    // Opens a v1 database file at version 1 and maps the four record tables. shouldCreate returns
    // false, and the helper is only opened on files that already exist.
    static class V1DatabaseHelper extends BaseOrmLiteHelper {

        public V1DatabaseHelper(Context context, File databaseFile) {
            super(context,
                    databaseFile.getAbsolutePath(),
                    null,
                    1,
                    null);
        }

        @Override
        protected Class[] getTables() {
            return new Class[]{TrackRecord.class, PlaylistRecord.class, Track2Playlist.class, StatisticRecord.class};
        }

        @Override
        protected boolean shouldCreate() {
            return false;
        }

    }

}
