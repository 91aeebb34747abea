/*
 * Holds a catalogue track as parsed from API JSON, stored by OrmLite in the track table and
 * parcelled between Android components. The album is a foreign row that OrmLite loads together
 * with the track. The playlist entry exists only in parsed playlist listings and is neither stored
 * nor parcelled. The parcel layout is fixed by writeToParcel and the Parcel constructor, which
 * must stay in step.
 */
package touchin.trava.requests.responses.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import touchin.trava.util.base.ITrack;

/**
 * Catalogue track, stored with its album when saved and parcelled between components; equality
 * and hash use id only.
 */
@DatabaseTable(tableName = "track")
public class Track implements Parcelable, Serializable, ITrack {

  public static final Creator<Track> CREATOR = new Creator<Track>() {

    @Override
    public Track createFromParcel(final Parcel source) {
      return new Track(source);
    }

    @Override
    public Track[] newArray(final int size) {
      return new Track[size];
    }
  };

  /**
   * Also the table's primary key, so two rows never share an id.
   */
  @Key("id")
  @DatabaseField(id = true)
  private int id;

  @Key("title")
  @DatabaseField(canBeNull = false)
  private String title;

  /**
   * As sent by the server, e.g. "3:05".
   */
  @Key("duration")
  @DatabaseField
  private String duration;

  @Key("album")
  @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 10)
  private Album album;

  @Key("guid")
  @DatabaseField
  private String guid;

  /**
   * Ringback tone price; null when the track has none.
   */
  @Key("rbt_price")
  @DatabaseField
  private Integer rbtPrice;

  /**
   * Only sent inside playlist listings: the track's entry in that playlist.
   */
  @Key("playlist")
  private TrackPlaylist trackPlaylist;

  public Track() {
  }

  public Track(final int id, final String title, final String duration, final Album album, final String guid) {
    this.id = id;
    this.title = title;
    this.duration = duration;
    this.album = album;
    this.guid = guid;
  }

  /**
   * Read order must match writeToParcel: id, title, duration, album, guid, price.
   */
  public Track(final Parcel parcel) {
    // Java evaluates arguments left to right, so these reads happen in the order writeToParcel
    // wrote the values.
    this(parcel.readInt(), parcel.readString(), parcel.readString(),
        (Album) parcel.readParcelable(Album.class.getClassLoader()), parcel.readString());
    // readValue gives back null when null was written, so a track without a price stays without
    // one.
    rbtPrice = (Integer) parcel.readValue(Integer.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(final Object o) {
    // Tracks with the same id are equal whatever their other fields hold, for example a stored
    // copy and a freshly parsed one.
    return o instanceof Track && ((Track) o).id == id;
  }

  @Override
  public Album getAlbum() {
    return album;
  }

  public String getGuid() {
    return guid;
  }

  public int getId() {
    return id;
  }

  public Integer getRbtPrice() {
    return rbtPrice;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public int hashCode() {
    return id;
  }

  /**
   * Needs the playlist entry the listing sent with this track.
   */
  public PlaylistTrack toPlaylistTrack(final Playlist playlist) {
    // trackPlaylist is neither a database field nor parcelled, so a track loaded from the table or
    // from a parcel has no entry to read here.
    return new PlaylistTrack(trackPlaylist.getItemId(), playlist, this);
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(id);
    dest.writeString(title);
    dest.writeString(duration);
    dest.writeParcelable(album, 0);
    dest.writeString(guid);
    // writeValue is used for the price because it is an Integer that may be null, unlike the int
    // and String fields.
    dest.writeValue(rbtPrice);
  }

  /**
   * A track's entry in a server playlist.
   */
  public static class TrackPlaylist implements Serializable {

    @Key("itemid")
    private int itemId;

    public int getItemId() {
      return itemId;
    }
  }
}
