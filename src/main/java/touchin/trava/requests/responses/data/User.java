/*
 * Models the account the API returns and keeps the logged-in one as the single row of the user
 * table, with a copy in memory. getCurrentUser serves that copy and reloads it whenever DbManager
 * hands out a different connection source. setCurrentUser replaces both the row and the copy under
 * the same class lock, then announces the change. BaseApiRequest reads the session id and the user
 * id from here for its query.
 */
package touchin.trava.requests.responses.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import touchin.trava.application.GlobalEvent;
import touchin.trava.database.DaoHelper;
import touchin.trava.database.DbManager;

/**
 * Account of the server. The user table holds only the logged-in user, so saved music joined
 * with it shows only that user's tracks.
 */
@DatabaseTable
public class User implements Parcelable, Serializable {

  public static final Creator<User> CREATOR = new Creator<User>() {

    @Override
    public User createFromParcel(final Parcel source) {
      return new User(source);
    }

    @Override
    public User[] newArray(final int size) {
      return new User[size];
    }
  };

  /**
   * Valid only together with currentUserSource; both are guarded by the User class lock.
   */
  private static User currentUser;
  /**
   * The database currentUser belongs to; a newly opened database is read again.
   */
  private static ConnectionSource currentUserSource;

  /**
   * Placeholder carrying only an id, for foreign keys.
   */
  public static User createEmptyUser(final int id) {
    // Every other field keeps its default, such as a null session id and false flags, so the
    // result is only good where the id alone is read.
    final User user = new User();
    user.id = id;
    return user;
  }

  /**
   * The logged-in user (read from the database once), or null. Changes to it are stored by
   * updating its row.
   */
  public static synchronized User getCurrentUser() {
    final ConnectionSource source = DbManager.Instance.getConnectionSource();
    // The check compares references: the first call finds null here and queries, and a reopened
    // database forces one more query.
    if (currentUserSource != source) {
      currentUser = DaoHelper.querySingle(User.class);
      currentUserSource = source;
    }
    return currentUser;
  }

  public static boolean isAuthorized() {
    // May query the database on the first call or after the database is reopened.
    return getCurrentUser() != null;
  }

  /**
   * Stores the user as the only row (null logs out) and raises UserChanged.
   */
  public static void setCurrentUser(final User user) {
    synchronized (User.class) {
      // Clearing first keeps the table at one row: logging in as user 9 after user 4 leaves only
      // user 9.
      DaoHelper.deleteAll(User.class);
      if (user != null) {
        DbManager.Instance.getDbTable(User.class).create(user);
      }
      currentUser = user;
      // Recording the source here keeps the next getCurrentUser from querying again.
      currentUserSource = DbManager.Instance.getConnectionSource();
    }
    if (user == null) {
      // Subscription.clear and the event run after the lock is released, when getCurrentUser
      // already returns the new value.
      Subscription.clear();
    }
    GlobalEvent.UserChanged.raise(user);
  }

  @Key("id")
  @DatabaseField(id = true)
  private int id;

  @Key("sid")
  @DatabaseField
  private String sessionId;

  @Key("login")
  @DatabaseField
  private String login;

  @Key("email")
  @DatabaseField
  private String email;

  @Key("name")
  @DatabaseField
  private String profileName;

  @Key("avatar")
  @DatabaseField
  private String avatarUrl;

  /**
   * Customer of the partner mobile operator.
   */
  @Key("is_megafon")
  @DatabaseField
  private boolean megafon;

  @Key("have_trial")
  @DatabaseField
  private boolean haveTrial;

  public User() {
  }

  /**
   * Read order must match writeToParcel.
   */
  public User(final Parcel parcel) {
    id = parcel.readInt();
    sessionId = parcel.readString();
    login = parcel.readString();
    email = parcel.readString();
    profileName = parcel.readString();
    avatarUrl = parcel.readString();
    // Booleans are written as ints, 1 for true and 0 for false, matching writeToParcel.
    megafon = parcel.readInt() != 0;
    haveTrial = parcel.readInt() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public String getEmail() {
    return email;
  }

  public int getId() {
    return id;
  }

  public String getLogin() {
    return login;
  }

  public String getProfileName() {
    return profileName;
  }

  public String getSessionId() {
    return sessionId;
  }

  public boolean isHaveTrial() {
    return haveTrial;
  }

  public boolean isMegafon() {
    return megafon;
  }

  public void setHaveTrial(final boolean haveTrial) {
    this.haveTrial = haveTrial;
  }

  /**
   * Changes the object only; unless the row is updated too, a reload after the database reopens
   * brings back the stored value.
   */
  public void setSessionId(final String sessionId) {
    this.sessionId = sessionId;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(id);
    dest.writeString(sessionId);
    dest.writeString(login);
    dest.writeString(email);
    dest.writeString(profileName);
    dest.writeString(avatarUrl);
    dest.writeInt(megafon ? 1 : 0);
    dest.writeInt(haveTrial ? 1 : 0);
  }
}
