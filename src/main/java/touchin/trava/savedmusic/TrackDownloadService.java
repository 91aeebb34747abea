/*
 * Keeps offline copies of tracks in step with what the user asked to save. The static
 * downloadTracks and downloadPlaylistTracks write Track, Album, Artist, SavedTrack and playlist
 * rows under the class lock and call allowingStateChanged on the running service. checkAllowing
 * picks one unfinished SavedTrack of the current user into trackToDownload, cycleAction downloads
 * and XOR-codes it into its file, and afterCycleAction clears the field. The listed global events
 * (connectivity, autonomous mode, the Wi-Fi setting, user, subscription) make the service re-check
 * whether it may run, and deleteSavedTracks and exterminate remove rows and files again.
 */
package touchin.trava.savedmusic;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.database.DbManager;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.contentrequests.StreamUrlRequest;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.responses.enums.ApiResponseStatus;
import touchin.trava.util.Device;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.Settings;
import touchin.trava.util.crypto.CryptHelper;
import touchin.trava.util.service.BaseCycleService;

/**
 * Service that saves tracks for offline listening. Tracks are queued as SavedTrack rows; the cycle
 * downloads the current user's unfinished rows one by one into SavedMusic.getTrackFile, XOR-coded
 * with the subscription's encrypt key.
 */
@GlobalEvents({ConnectivityManager.CONNECTIVITY_ACTION,
        "IsAutonomousChanged",
        "SaveOnlyThroughWifiChanged",
        "UserChangedName",
        "SubscriptionChangedName"})
public class TrackDownloadService extends BaseCycleService {

    // Fetched in prepareActions; checkAllowing and cycleAction use it, so both rely on
    // prepareActions having run first.
    private RuntimeExceptionDao<SavedTrack, Long> savedTracksDao;
    // Set by checkAllowing when it returns true and read by cycleAction.
    private SavedTrack trackToDownload;

    // Wraps the single track in a list so it takes the same path as a batch.
    public static void downloadTrack(final Track track) {
        downloadTracks(Arrays.asList(track));
    }

    /**
     * Queues the tracks for the current user. New rows are announced with SavedTracksAdded.
     */
    public static synchronized void downloadTracks(final List<Track> tracks) {
        // The static synchronized lock is the same class lock deleteSavedTracks takes, so queuing
        // and removal never interleave.
        saveTracks(tracks);
    }

    /**
     * Queues the tracks and links them to their playlists, which are saved too. Announces the new
     * playlists and, per playlist, the new playlist tracks.
     */
    public static synchronized void downloadPlaylistTracks(final List<PlaylistTrack> playlistTracks) {
        // Null means no signed-in user; then nothing is written, playlists included.
        final HashMap<Track, SavedTrack> savedTracks = saveTracks(PlaylistTrack.getTracks(playlistTracks));
        if (savedTracks == null) {
            return;
        }
        final RuntimeExceptionDao<Playlist, Integer> playlistsDao = DbManager.Instance.getDbTable(Playlist.class);
        final RuntimeExceptionDao<SavedPlaylistTrack, Integer> playlistTracksDao = DbManager.Instance.getDbTable(SavedPlaylistTrack.class);
        // getPlaylists yields the playlists of the batch; each one gets its own row check and its
        // own events.
        for (final Playlist playlist : PlaylistTrack.getPlaylists(playlistTracks)) {
            // The count starts at 0: listeners add the size of SavedPlaylistTracksAdded to it.
            final Playlist savedPlaylist = Playlist.getNewPlaylist(playlist.getId(), playlist.getTitle(), playlist.getType(), null, 0);
            // Marked saved before the existence check, so a newly created row carries this flag.
            savedPlaylist.setSaved();
            // Existing playlist rows are kept as they are; only missing ones are created and
            // announced.
            final boolean isNewPlaylist = !playlistsDao.idExists(savedPlaylist.getId());
            if (isNewPlaylist) {
                playlistsDao.create(savedPlaylist);
            }

            final ArrayList<SavedPlaylistTrack> addedTracks = new ArrayList<>();
            for (final PlaylistTrack playlistTrack : playlistTracks) {
                // Filters the whole batch down to this playlist and skips links whose id is
                // already stored, so a repeated call adds nothing twice; for example, two links of
                // playlist A where one is stored give one new link and one event.
                if (playlistTrack.getPlaylist().equals(playlist) && !playlistTracksDao.idExists(playlistTrack.getId())) {
                    // The SavedTrack is looked up by the link's track in the map that saveTracks
                    // built.
                    final SavedPlaylistTrack savedPlaylistTrack = new SavedPlaylistTrack(playlistTrack.getId(),
                            savedTracks.get(playlistTrack.getTrack()), savedPlaylist);
                    playlistTracksDao.create(savedPlaylistTrack);
                    addedTracks.add(savedPlaylistTrack);
                }
            }

            // The playlist is announced before its new links, so listeners add the link count to a
            // playlist they already know.
            if (isNewPlaylist) {
                GlobalEvent.SavedPlaylistAdded.raise(savedPlaylist);
            }
            if (!addedTracks.isEmpty()) {
                GlobalEvent.SavedPlaylistTracksAdded.raise(addedTracks);
            }
        }
    }

    /**
     * Stores the tracks with their albums and artists and a SavedTrack row each for the current
     * user, keeping rows that already exist. Returns the saved track of each track, or null when
     * no user is signed in.
     */
    private static HashMap<Track, SavedTrack> saveTracks(final Collection<Track> tracks) {
        final User user = User.getCurrentUser();
        // Both checks must pass; if either fails, null is returned and nothing is written.
        if (!User.isAuthorized() || user == null) {
            return null;
        }
        final HashMap<Track, SavedTrack> result = new HashMap<>();
        final ArrayList<SavedTrack> addedTracks = new ArrayList<>();
        for (final Track track : tracks) {
            final Album album = track.getAlbum();
            // An existing artist row keeps its photo: the album's artist carries only id and name.
            album.getArtist().setSaved();
            DbManager.Instance.getDbTable(Artist.class).createIfNotExists(album.getArtist());
            album.setSaved();
            // Albums and tracks use createOrUpdate, so stored rows take the values of the objects
            // passed in.
            DbManager.Instance.getDbTable(Album.class).createOrUpdate(album);
            DbManager.Instance.getDbTable(Track.class).createOrUpdate(track);

            // The new SavedTrack serves only to compute the id to look up; when that row exists,
            // the stored row with its progress is used, so re-saving a track at 40% keeps 40%.
            SavedTrack savedTrack = new SavedTrack(track, user);
            final RuntimeExceptionDao<SavedTrack, Long> savedTracksDao = DbManager.Instance.getDbTable(SavedTrack.class);
            final SavedTrack storedTrack = savedTracksDao.queryForId(savedTrack.getId());
            if (storedTrack != null) {
                savedTrack = storedTrack;
            } else {
                savedTracksDao.create(savedTrack);
                addedTracks.add(savedTrack);
            }
            result.put(track, savedTrack);
        }

        // The event and the allowingStateChanged call happen only when at least one row is new, so
        // re-saving known tracks is silent.
        if (!addedTracks.isEmpty()) {
            GlobalEvent.SavedTracksAdded.raise(addedTracks);
            final TrackDownloadService service = App.getInstance().getTrackDownloadService();
            // When no service instance exists, only the rows are written.
            if (service != null) {
                service.allowingStateChanged();
            }
        }
        return result;
    }

    // True only for an active, connected network of Wi-Fi type; no active network gives false.
    private static boolean isConnectedThroughWiFi() {
        final NetworkInfo networkInfo = ((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Removes the saved tracks, their files and their playlist links (playlists left empty go
     * too), then announces them with SavedTracksRemoved.
     */
    public void deleteSavedTracks(final List<SavedTrack> savedTracks) throws SQLException {
        // An empty list returns at once, with no query and no event.
        if (savedTracks.isEmpty()) {
            return;
        }
        synchronized (TrackDownloadService.class) {
            // The in condition over the saved tracks finds every playlist link that points to one
            // of them.
            final List<SavedPlaylistTrack> playlistTracks = DbManager.Instance.getDbTable(SavedPlaylistTrack.class)
                    .queryBuilder().where().in(SavedPlaylistTrack.USER_TRACK_FIELD_NAME, savedTracks).query();
            // One removal per playlist, since listeners read the playlist of the first item only.
            for (final Playlist playlist : SavedPlaylistTrack.getPlaylistsOfTracks(playlistTracks)) {
                // Groups the links by playlist; for example, links a1, b1 and a2 give one call
                // with [a1, a2] and one with [b1].
                final List<SavedPlaylistTrack> tracksOfPlaylist = new ArrayList<>();
                for (final SavedPlaylistTrack playlistTrack : playlistTracks) {
                    if (playlistTrack.getPlaylist().equals(playlist)) {
                        tracksOfPlaylist.add(playlistTrack);
                    }
                }
                SavedMusic.deletePlaylistTracks(tracksOfPlaylist);
            }

            // The links are removed before the SavedTrack rows, so no link is left pointing to a
            // deleted row.
            DbManager.Instance.getDbTable(SavedTrack.class).delete(savedTracks);
            for (final SavedTrack savedTrack : savedTracks) {
                // Each file is deleted by the path its SavedTrack gives, whether or not it was
                // fully downloaded; the result of delete is not checked.
                SavedMusic.getTrackFile(savedTrack).delete();
            }
        }
        // Raised outside the lock, with a copy of the list so listeners do not share the caller's
        // list.
        GlobalEvent.SavedTracksRemoved.raise(new ArrayList<>(savedTracks));
    }

    /**
     * Deletes all saved music of every user from the device.
     */
    public void exterminate() {
        // Every user's rows, not only the current user's.
        final List<SavedTrack> savedTracks = DbManager.Instance.getDbTable(SavedTrack.class).queryForAll();
        final Set<File> userDirs = new HashSet<>();
        for (final SavedTrack savedTrack : savedTracks) {
            // The set keeps one entry per distinct parent directory; for example, tracks of two
            // users give two entries.
            userDirs.add(SavedMusic.getTrackFile(savedTrack).getParentFile());
        }
        try {
            // SQL errors are rethrown unchecked, and the directories are then left in place.
            deleteSavedTracks(savedTracks);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Each collected directory is removed with Device.deleteDir once its rows and files are
        // gone.
        for (final File userDir : userDirs) {
            Device.deleteDir(userDir);
        }
    }

    @Override
    protected void afterCycleAction() {
        // Clearing the field makes the next cycle work only with the row checkAllowing picks
        // afresh.
        trackToDownload = null;
    }

    @Override
    protected boolean checkAllowing() {
        // Any one of these ends the check before a query: autonomous mode, no internet, Wi-Fi-only
        // saving without Wi-Fi, no user, or no subscription.
        if (Settings.isAutonomous() || !Device.isConnectedToInternet()
                || (Settings.getSaveOnlyThroughWiFi() && !isConnectedThroughWiFi())
                || !User.isAuthorized() || !Subscription.isAvailable()) {
            return false;
        }
        try {
            // Takes the first row of the current user that matches SavedTrack's raw not-downloaded
            // condition; with no such row trackToDownload is null and the result is false.
            trackToDownload = savedTracksDao.queryBuilder().limit(1L).where()
                    .raw(SavedTrack.getIsNotDownloadedComparison())
                    .and().eq(SavedTrack.USER_FIELD_NAME, User.getCurrentUser())
                    .queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return trackToDownload != null;
    }

    /**
     * Downloads one track. The progress is stored and announced with SavedTrackChanged; when the
     * row was deleted meanwhile, the file is dropped.
     */
    @Override
    protected void cycleAction() throws IOException, TravaServerException {
        final SavedTrack savedTrack = trackToDownload;
        // A stream URL for the track is requested with the second argument true; any status other
        // than Ok is thrown as TravaServerException before a file is opened.
        final StreamUrlRequest.Response response = new StreamUrlRequest(Integer.toString(savedTrack.getTrack().getId()), true).executeSync();
        if (response.getStatus() != ApiResponseStatus.Ok) {
            throw new TravaServerException(response);
        }

        // The key is read once per track, so the whole file is coded with the same key.
        final String encryptKey = Subscription.getEncryptKey();
        final File file = SavedMusic.getTrackFile(savedTrack);
        final HttpURLConnection connection = (HttpURLConnection) new URL(response.getUrl()).openConnection();
        InputStream input = null;
        OutputStream output = null;
        try {
            // getContentLength gives -1 when the length is unknown; the percent then stays 0 until
            // the end.
            final long length = connection.getContentLength();
            input = connection.getInputStream();
            // FileOutputStream truncates the file, so a restarted download rewrites it from the
            // start.
            output = new FileOutputStream(file);
            final byte[] buffer = new byte[Settings.CHUNK_BUFFER_SIZE];
            long offset = 0;
            for (int n; (n = input.read(buffer)) != -1; ) {
                // xorBytes codes the whole array, so a short read gets an array of its own size.
                final byte[] chunk = n == buffer.length ? buffer : Arrays.copyOf(buffer, n);
                // The running offset is passed so each chunk is coded by its position in the file,
                // not by its place in the buffer.
                CryptHelper.xorBytes(offset, chunk, encryptKey);
                output.write(chunk);
                offset += n;

                // Capped at 99 so that 100 comes only after the whole stream is written; for
                // example, 5,000 of 10,000 bytes gives 50, and the last chunk of a 10,000-byte
                // file still gives 99.
                final int percent = length > 0 ? (int) Math.min(99, offset * 100 / length) : 0;
                // The row is updated and announced only when the percent changes, not once per
                // chunk.
                if (percent != savedTrack.getDownloadedPercent()) {
                    savedTrack.setDownloadedPercent(percent);
                    // update returns 0 when the row is gone, meaning the track was deleted
                    // meanwhile; the partial file is removed and the download stops.
                    if (savedTracksDao.update(savedTrack) == 0) {
                        file.delete();
                        return;
                    }
                    GlobalEvent.SavedTrackChanged.raise(savedTrack);
                }
            }
            // Closed and cleared before the final update, so the finally block does not close the
            // stream a second time.
            output.close();
            output = null;

            // The 100 mark is set only after the close has succeeded.
            savedTrack.setDownloadedPercent(100);
            if (savedTracksDao.update(savedTrack) == 0) {
                file.delete();
                return;
            }
            GlobalEvent.SavedTrackChanged.raise(savedTrack);
        } finally {
            // The streams are closed and the connection is released on every exit path, including
            // the early returns.
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
            connection.disconnect();
        }
    }

    @Override
    protected void onGlobalEvent(final GlobalEvent event, final Intent intent) {
        // After the base handling, any event listened for makes the service re-check whether it
        // may run.
        super.onGlobalEvent(event, intent);
        allowingStateChanged();
    }

    @Override
    protected void prepareActions() {
        // The DAO is fetched once here and held for all of the service's cycles.
        savedTracksDao = DbManager.Instance.getDbTable(SavedTrack.class);
    }
}
