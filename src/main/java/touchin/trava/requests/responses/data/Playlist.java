/*
 * Playlist record filled from JSON and stored by OrmLite, with static factories for playlists the
 * app builds itself. Identity is id alone in equals and hashCode. The track count comes only from
 * JSON, the factories or setTracksCount, since it has no database column.
 */
package touchin.trava.requests.responses.data;

import com.google.api.client.util.Key;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import touchin.trava.R;
import touchin.trava.requests.responses.enums.PlaylistType;
import touchin.trava.util.base.IPlaylist;
import touchin.trava.views.images.TravaImageUrlParameters;

@DatabaseTable
public class Playlist implements Serializable, IPlaylist {

  public static final String ID_FIELD_NAME = "playlist_id";
  public static final String IMAGE_URL_FIELD_NAME = "imageUrl";

  /**
   * Locally built user-type playlist with a fixed title and the given id and track count; no image
   * URL.
   */
  public static Playlist getMixedPlaylist(final int id, final int length) {
    final Playlist mixedPlaylist = new Playlist();
    mixedPlaylist.id = id;
    mixedPlaylist.title = "\u0421\u043c\u0435\u0448\u0430\u043d\u043d\u044b\u0439 \u043f\u043b\u0435\u0439\u043b\u0438\u0441\u0442";
    mixedPlaylist.type = PlaylistType.User;
    mixedPlaylist.tracksCount = length;
    return mixedPlaylist;
  }

  /**
   * Minimal user playlist with only id and title, so the track count is 0 and there is no image.
   */
  public static Playlist getNewPlaylist(final int id, final String title) {
    final Playlist newPlaylist = new Playlist();
    newPlaylist.id = id;
    newPlaylist.title = title;
    newPlaylist.type = PlaylistType.User;
    return newPlaylist;
  }

  /**
   * Fills every field except the saved flag, which stays false until setSaved.
   */
  public static Playlist getNewPlaylist(
      final int id,
      final String title,
      final PlaylistType type,
      final String imageUrl,
      final int tracksCount) {
    final Playlist newPlaylist = new Playlist();
    newPlaylist.id = id;
    newPlaylist.title = title;
    newPlaylist.type = type;
    newPlaylist.imageUrl = imageUrl;
    newPlaylist.tracksCount = tracksCount;
    return newPlaylist;
  }

  /**
   * Auto-type playlist with a fixed id and title and a track count of 0.
   */
  public static Playlist getPopularPlaylist() {
    final Playlist popularPlaylist = new Playlist();
    popularPlaylist.id = 7202;
    popularPlaylist.title = "\u041f\u043e\u043f\u0443\u043b\u044f\u0440\u043d\u043e\u0435";
    popularPlaylist.type = PlaylistType.Auto;
    return popularPlaylist;
  }

  public Playlist() {
  }

  @Key("id")
  @DatabaseField(id = true, columnName = Playlist.ID_FIELD_NAME)
  private int id;

  @Key("title")
  @DatabaseField(canBeNull = false)
  private String title;

  @Key("type")
  @DatabaseField
  private PlaylistType type;

  @Key("image")
  @DatabaseField(columnName = Playlist.IMAGE_URL_FIELD_NAME)
  private String imageUrl;

  /**
   * JSON only and not persisted, so a playlist read from the database has 0 until setTracksCount
   * is called.
   */
  @Key("items_count")
  private int tracksCount;

  @DatabaseField
  private boolean isSaved = false;

  @Override
  public boolean equals(final Object o) {
    return o instanceof Playlist && ((Playlist) o).id == id;
  }

  public int getId() {
    return id;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  @Override
  public TravaImageUrlParameters getImageUrlParameters() {
    // Unlike Album and Artist, the URL is passed unfiltered, so an empty string reaches the image
    // parameters as is.
    return new TravaImageUrlParameters(getImageUrl(), isSaved);
  }

  @Override
  public int getMarkResourceId() {
    return R.drawable.album_list_mark;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public int getTracksCount() {
    return tracksCount;
  }

  public PlaylistType getType() {
    return type;
  }

  @Override
  public int hashCode() {
    return id;
  }

  public void setImageUrl(final String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setSaved() {
    isSaved = true;
  }

  public void setTracksCount(final int tracksCount) {
    this.tracksCount = tracksCount;
  }
}
