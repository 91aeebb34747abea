/*
 * Background cycle service that gives each saved playlist an image URL: either one album cover, or
 * a 2x2 collage of four covers written into the image disc cache. prepareActions must run first,
 * because it sets the DAO and a query for one playlist whose imageUrl is null. checkAllowing runs
 * that query and stores the row in playlistWithoutImage, which cycleAction then handles.
 * Connectivity, autonomous-mode and playlist-added events re-check allowing. A track change resets
 * imageUrl to null when the derived name no longer matches, and a removal deletes the cached image
 * file.
 */
package touchin.trava.savedmusic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

import touchin.trava.R;
import touchin.trava.application.GlobalEvent;
import touchin.trava.database.DbManager;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.util.Device;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.ImageStorage;
import touchin.trava.util.Settings;
import touchin.trava.util.service.BaseCycleService;

/**
 * Service that creates images for saved playlists
 */
@GlobalEvents({ConnectivityManager.CONNECTIVITY_ACTION,
        "IsAutonomousChanged",
        "SavedPlaylistAddedName",
        "SavedPlaylistRemovedName",
        "SavedPlaylistTracksAddedName",
        "SavedPlaylistTracksRemovedName"})
public class PlaylistImageCreatorService extends BaseCycleService {

    private RuntimeExceptionDao<Playlist, ?> playlistsDao;

    private PreparedQuery<Playlist> playlistWithoutImageQuery;
    private Playlist playlistWithoutImage;

    /**
     * Gets albums list of tracks in playlist
     *
     * @param playlist playlist, to which we should find albums
     * @return albums list of tracks in playlist
     */
    private List<Album> getAlbumsOfPlaylist(Playlist playlist) {
        try {
            List<SavedPlaylistTrack> tracks = SavedMusic.getPlaylistTracksCursor(playlist).query();
            List<Album> albums = new ArrayList<Album>();
            for (SavedPlaylistTrack track : tracks) {
                Album album = track.getAlbum();
                // contains relies on Album.equals, so duplicates are dropped and first-seen track
                // order is kept.
                if (!albums.contains(album)) {
                    albums.add(album);
                }
            }
            // the image is made of either one album cover or four of them
            if (albums.size() > 4) {
                return albums.subList(0, 4);
            } else if ((albums.size() < 4) && (albums.size() > 1)) {
                // Two or three distinct albums fall back to the first cover alone; for example, 3
                // albums yield a list of 1. Results therefore only have 0, 1 or 4 entries.
                return albums.subList(0, 1);
            } else {
                return albums;
            }
        } catch (SQLException e) {
            // The SQL failure is rethrown unchecked, and neither cycleAction nor onGlobalEvent
            // catches it.
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets filename of playlist image from playlist albums
     *
     * @param albums albums on playlist
     * @return filename of playlist image
     */
    private String getPlaylistImageFileName(List<Album> albums) {

        String fileName;
        if (albums.isEmpty()) {
            fileName = "";
        } else if (albums.size() == 1) {
            fileName = albums.get(0).getImageUrlParameters().getUrl();
        } else {
            // Four albums with ids 7, 9, 12 and 3 give "7_9_12_3_". This key differs from any
            // single cover URL, so the collage gets its own cache entry.
            StringBuilder fileNameBuilder = new StringBuilder();
            for (Album album : albums) {
                fileNameBuilder.append(album.getId()).append('_');
            }
            fileName = fileNameBuilder.toString();
        }
        return fileName;
    }

    @Override
    protected void afterCycleAction() {
        // do nothing
    }

    @Override
    protected boolean checkAllowing() {
        if (!Settings.isAutonomous() && Device.isConnectedToInternet()) {

            // The query is limited to one row, so each cycle handles at most one playlist.
            playlistWithoutImage = playlistsDao.queryForFirst(playlistWithoutImageQuery);

            if (playlistWithoutImage != null) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void cycleAction() throws InterruptedException {
        List<Album> albums = getAlbumsOfPlaylist(playlistWithoutImage);

        if (albums.isEmpty()) {
            // An empty string is not null, so the query stops selecting this playlist even though
            // it has no image.
            playlistWithoutImage.setImageUrl("");
            playlistsDao.update(playlistWithoutImage);
        } else if (albums.size() == 1) {
            playlistWithoutImage.setImageUrl(albums.get(0).getImageUrl());
            playlistsDao.update(playlistWithoutImage);
        } else {

            String fileName = getPlaylistImageFileName(albums);

            playlistWithoutImage.setImageUrl(fileName);

            // The cache file is looked up from the URL parameters built from the name set just
            // above. It is therefore the same file that onGlobalEvent deletes when the playlist is
            // removed.
            File imageFile = ImageStorage.getInstance().getDiscCache().get(playlistWithoutImage.getImageUrlParameters().getUrl());
            if (!imageFile.exists()) {
                List<Bitmap> bitmaps = new ArrayList<Bitmap>(albums.size());
                for (Album album : albums) {
                    // Covers load synchronously on the service thread.
                    Bitmap bitmap = ImageStorage.getInstance().loadImageSync(album.getImageUrlParameters().getUrl());
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    } else {
                        // imageUrl is not saved here, so it stays null in the database and the
                        // playlist is picked up again on a later cycle.
                        Thread.sleep(60000);
                        return;
                    }
                }

                // dimension resource with the playlist image size
                int playlistImageSize = getResources().getDimensionPixelSize(R.dimen.playlist_image_size);
                Bitmap playlistBitmap = Bitmap.createBitmap(playlistImageSize, playlistImageSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(playlistBitmap);
                // The four quadrants are filled in list order: top-left, top-right, bottom-left,
                // bottom-right. With a size of 200, the first cover fills 0,0 to 100,100.
                canvas.drawBitmap(bitmaps.get(0), null, new Rect(0, 0, playlistImageSize / 2, playlistImageSize / 2), new Paint());
                canvas.drawBitmap(bitmaps.get(1), null, new Rect(playlistImageSize / 2, 0, playlistImageSize, playlistImageSize / 2), new Paint());
                canvas.drawBitmap(bitmaps.get(2), null, new Rect(0, playlistImageSize / 2, playlistImageSize / 2, playlistImageSize), new Paint());
                canvas.drawBitmap(bitmaps.get(3), null, new Rect(playlistImageSize / 2, playlistImageSize / 2, playlistImageSize, playlistImageSize), new Paint());

                FileOutputStream fileOutput = null;
                try {
                    fileOutput = new FileOutputStream(imageFile);
                    // compress returning false is turned into an exception, so the same catch
                    // handles it as well as I/O errors.
                    if (!playlistBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutput)) {
                        throw new IOException("Playlist image not written");
                    }

                    // The row is saved only after the file is written, so a failed write leaves
                    // imageUrl null and the playlist is retried.
                    playlistsDao.update(playlistWithoutImage);
                } catch (Exception e) {
                    e.printStackTrace();
                    // a partial file would be taken for the image on the next cycle
                    imageFile.delete();
                } finally {
                    try {
                        if (fileOutput != null) {
                            fileOutput.close();
                        }
                    } catch (Throwable ignored) {
                    }
                }

                playlistBitmap.recycle();
                for (Bitmap bitmap : bitmaps) {
                    bitmap.recycle();
                }

                Thread.sleep(5000);
            } else {
                // The collage already exists on disc, so only the new name needs saving.
                playlistsDao.update(playlistWithoutImage);
            }
        }
    }

    @Override
    protected void onGlobalEvent(GlobalEvent event, Intent intent) {
        super.onGlobalEvent(event, intent);

        // Connectivity is matched by the raw intent action, and the other events by the
        // GlobalEvent value.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) ||
                event.equals(GlobalEvent.IsAutonomousChanged) ||
                event.equals(GlobalEvent.SavedPlaylistAdded)) {
            allowingStateChanged();
        } else if (event.equals(GlobalEvent.SavedPlaylistRemoved)) {
            Playlist playlist = GlobalEvent.SavedPlaylistRemoved.getData(intent);
            File imageFile = ImageStorage.getInstance().getDiscCache().get(playlist.getImageUrlParameters().getUrl());
            if ((imageFile != null) && (imageFile.exists())) {
                imageFile.delete();
            }
        } else if (event.equals(GlobalEvent.SavedPlaylistTracksAdded) || event.equals(GlobalEvent.SavedPlaylistTracksRemoved)) {
            Playlist playlist;
            if (event.equals(GlobalEvent.SavedPlaylistTracksAdded)) {
                // The playlist is taken from the first item of the event data only.
                playlist = GlobalEvent.SavedPlaylistTracksAdded.getData(intent).get(0).getPlaylist();
            } else {
                playlist = GlobalEvent.SavedPlaylistTracksRemoved.getData(intent).get(0).getPlaylist();
            }

            String fileName = getPlaylistImageFileName(getAlbumsOfPlaylist(playlist));

            // ObjectUtils.equals treats two nulls as equal. A mismatch means the playlist's albums
            // changed, so imageUrl is set to null and the query selects this playlist again.
            if (!ObjectUtils.equals(playlist.getImageUrlParameters().getUrl(), fileName)) {
                playlist.setImageUrl(null);
                playlistsDao.update(playlist);
                allowingStateChanged();
            }
        }
    }

    @Override
    protected void prepareActions() {
        playlistsDao = DbManager.Instance.getDbTable(Playlist.class);
        try {
            // Only rows whose imageUrl is null count as needing an image; an empty string counts
            // as done.
            playlistWithoutImageQuery = playlistsDao.queryBuilder().limit(1L).where().isNull("imageUrl").prepare();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
