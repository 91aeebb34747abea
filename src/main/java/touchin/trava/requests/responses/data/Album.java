/*
 * Album record that the JSON parser fills through @Key fields, OrmLite stores in the album table
 * and Android passes around as a Parcelable. JSON supplies the artist only as a flat name and id,
 * which getArtist turns into a cached Artist; the database links it through a required foreign
 * column. Equality and hash use id alone.
 */
package touchin.trava.requests.responses.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Data;
import com.google.api.client.util.Key;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import touchin.trava.R;
import touchin.trava.database.DatabaseHelper;
import touchin.trava.util.base.IAlbum;
import touchin.trava.views.images.AlbumImageUrlParameters;

@DatabaseTable(tableName = Album.TABLE_NAME)
public class Album implements Parcelable, Serializable, IAlbum {

  public static final Creator<Album> CREATOR = new Creator<Album>() {

    @Override
    public Album createFromParcel(final Parcel source) {
      return new Album(source);
    }

    @Override
    public Album[] newArray(final int size) {
      return new Album[size];
    }
  };
  public static final String TABLE_NAME = "album";
  public static final String ARTIST_FIELD_NAME = "artist";
  public static final String ID_FIELD_NAME = "id";

  /**
   * Builds a condition such as column=42 for an album with id 42, using the id column name that
   * DatabaseHelper reports.
   */
  public static String getBelongToAlbumComparison(final Album album) {
    return DatabaseHelper.getTableColumnName(Album.class, ID_FIELD_NAME) + "=" + album.getId();
  }

  @Key("id")
  @DatabaseField(id = true, columnName = ID_FIELD_NAME)
  private int id;

  /**
   * Flat JSON artist fields, not persisted; read only by getArtist when no Artist object is set.
   */
  @Key("artist")
  private String __artistName;
  @Key("artistid")
  private int __artistId;

  @DatabaseField(columnName = ARTIST_FIELD_NAME, useGetSet = true, foreign = true, canBeNull = false,
      foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 10)
  private Artist artist;

  @DatabaseField
  private boolean isSaved = false;

  @Key("title")
  @DatabaseField(canBeNull = false)
  private String title;

  @Key("release_year")
  @DatabaseField
  private Integer releaseYear;

  @Key("img")
  @DatabaseField
  private String imageUrl;

  public Album() {
  }

  public Album(final int id, final String title, final Artist artist, final Integer releaseYear, final String imageUrl) {
    this.id = id;
    this.title = title;
    this.artist = artist;
    // A null year is stored as 0 and an empty URL as null; the getters report both as null.
    this.releaseYear = releaseYear != null ? releaseYear : 0;
    this.imageUrl = imageUrl == null || imageUrl.isEmpty() ? null : imageUrl;
  }

  public Album(final Parcel parcel) {
    // Reads in the order writeToParcel writes; its 0 year and empty URL placeholders come back as
    // 0 and null through the constructor above.
    this(parcel.readInt(), parcel.readString(), (Artist) parcel.readParcelable(Artist.class.getClassLoader()),
        parcel.readInt(), parcel.readString());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(final Object o) {
    return o instanceof Album && ((Album) o).id == id;
  }

  @Override
  public Artist getArtist() {
    if (artist == null) {
      // Built once from the flat JSON fields, with an empty name if none arrived and no photo,
      // then cached in the field.
      artist = new Artist(__artistId, __artistName != null ? __artistName : "", null);
    }
    return artist;
  }

  public int getId() {
    return id;
  }

  public String getImageUrl() {
    return imageUrl == null || Data.isNull(imageUrl) || imageUrl.isEmpty() ? null : imageUrl;
  }

  @Override
  public AlbumImageUrlParameters getImageUrlParameters() {
    return new AlbumImageUrlParameters(getImageUrl(), isSaved);
  }

  @Override
  public int getMarkResourceId() {
    return R.drawable.album_list_mark;
  }

  public Integer getReleaseYear() {
    // Null, the JSON-null placeholder and 0 all mean no year.
    return releaseYear == null || Data.isNull(releaseYear) || releaseYear == 0 ? null : releaseYear;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public int hashCode() {
    return id;
  }

  public void setArtist(final Artist artist) {
    this.artist = artist;
  }

  public void setSaved() {
    isSaved = true;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(id);
    dest.writeString(title);
    // Uses getArtist, not the field, so a JSON-parsed album still writes an artist.
    dest.writeParcelable(getArtist(), 0);
    dest.writeInt(releaseYear != null ? releaseYear : 0);
    dest.writeString(imageUrl != null ? imageUrl : "");
  }
}
