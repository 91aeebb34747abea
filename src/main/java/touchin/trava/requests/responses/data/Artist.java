/*
 * Artist record filled from JSON, stored by OrmLite in its own table, and passed as a Parcelable;
 * equals and hashCode depend only on id. The parcel carries id, name and photo URL, so albumsCount
 * and isSaved are not restored when it is re-created.
 */
package touchin.trava.requests.responses.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Data;
import com.google.api.client.util.Key;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import touchin.trava.util.base.IArtist;
import touchin.trava.views.images.ImageUrlParameters;
import touchin.trava.views.images.TravaImageUrlParameters;

@DatabaseTable
public class Artist implements Parcelable, Serializable, IArtist {

  public static final Creator<Artist> CREATOR = new Creator<Artist>() {

    @Override
    public Artist createFromParcel(final Parcel source) {
      return new Artist(source);
    }

    @Override
    public Artist[] newArray(final int size) {
      return new Artist[size];
    }
  };
  public static final String ID_FIELD_NAME = "artist_id";
  public static final String NAME_FIELD_NAME = "name";
  @Key("artistid")
  @DatabaseField(id = true, columnName = Artist.ID_FIELD_NAME)
  private int id;
  @Key("name")
  @DatabaseField(columnName = Artist.NAME_FIELD_NAME, canBeNull = false)
  private String name;

  @DatabaseField
  private boolean isSaved = false;

  @Key("photo")
  @DatabaseField
  private String photoUrl;
  /**
   * JSON-only count with no database column, so artists loaded from the database report 0.
   */
  @Key("albums_count")
  private int albumsCount;

  public Artist() {
  }

  public Artist(final int id, final String name, final String photo) {
    this.id = id;
    this.name = name;
    // An empty photo URL becomes null, matching the empty string writeToParcel writes for no
    // photo.
    photoUrl = photo == null || photo.isEmpty() ? null : photo;
  }

  public Artist(final Parcel parcel) {
    // Reads id, name and photo in the same order writeToParcel writes them.
    this(parcel.readInt(), parcel.readString(), parcel.readString());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(final Object o) {
    return o instanceof Artist && ((Artist) o).id == id;
  }

  @Override
  public int getAlbumsCount() {
    return albumsCount;
  }

  public int getId() {
    return id;
  }

  @Override
  public ImageUrlParameters getImageUrlParameters() {
    // Uses the filtered photo URL and the saved flag set by setSaved.
    return new TravaImageUrlParameters(getPhotoUrl(), isSaved);
  }

  @Override
  public String getName() {
    return name;
  }

  public String getPhotoUrl() {
    // Null, the JSON-null placeholder and an empty string all return null.
    return photoUrl == null || Data.isNull(photoUrl) || photoUrl.isEmpty() ? null : photoUrl;
  }

  @Override
  public int hashCode() {
    return id;
  }

  public void setPhotoUrl(final String photoUrl) {
    // Stored as given; getPhotoUrl still filters empty values on read.
    this.photoUrl = photoUrl;
  }

  public void setSaved() {
    isSaved = true;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(id);
    dest.writeString(name);
    dest.writeString(photoUrl != null ? photoUrl : "");
  }
}
