/*
 * Keeps subscription state in the app's default SharedPreferences: a remaining length in
 * milliseconds, the time it was recorded, and a string key. Availability means less time has
 * passed since that record than the remaining length; updateRemainingTime rewrites both values and
 * raises SubscriptionChanged only when availability flips.
 */
package touchin.trava.requests.responses.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;

public class Subscription {

  private static final String ENCRYPT_KEY = "ENCRYPT_KEY";
  private static final String SUBSCRIPTION_LAST_UPDATE_TIME = "SUBSCRIPTION_LAST_UPDATE_TIME";
  private static final String SUBSCRIPTION_REMAINING_TIME = "SUBSCRIPTION_REMAINING_TIME";

  public static void clear() {
    // A remaining length of -1 makes isAvailable false for any non-negative elapsed time.
    updateRemainingTime(-1);
    setEncryptKey(null);
  }

  public static String getEncryptKey() {
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    // Returns the literal "error" when no key is stored.
    return preferences.getString(ENCRYPT_KEY, "error");
  }

  private static long getLastUpdateTime() {
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    return preferences.getLong(SUBSCRIPTION_LAST_UPDATE_TIME, 0);
  }

  public static int getRemainingDays() {
    // Rounds the stored millisecond length up to whole days: 129600000 ms (1.5 days) gives 1 + 1 =
    // 2; it does not subtract time elapsed since the last update.
    return (int) (getRemainingTime() / 86400000 + (getRemainingTime() % 86400000 > 0 ? 1 : 0));
  }

  public static long getRemainingTime() {
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    return preferences.getLong(SUBSCRIPTION_REMAINING_TIME, 0);
  }

  public static boolean isAvailable() {
    return new Date().getTime() - getLastUpdateTime() < getRemainingTime();
  }

  public static void setEncryptKey(final String encryptKey) {
    if (encryptKey != null) {
      PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putString(ENCRYPT_KEY, encryptKey).commit();
    } else {
      PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().remove(ENCRYPT_KEY).commit();
    }
  }

  private static void setLastUpdateTime(final long lastUpdateTime) {
    PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putLong(SUBSCRIPTION_LAST_UPDATE_TIME, lastUpdateTime).commit();
  }

  private static void setRemainingTime(final long remainingTime) {
    PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putLong(SUBSCRIPTION_REMAINING_TIME, remainingTime).commit();
  }

  public static void updateRemainingTime(final long remainingTime) {
    // Availability is read before the writes so a change can be detected afterwards.
    final boolean isAvailableBefore = isAvailable();
    setLastUpdateTime(new Date().getTime());
    setRemainingTime(remainingTime);
    if (isAvailableBefore != isAvailable()) {
      GlobalEvent.SubscriptionChanged.raise(isAvailable());
    }
  }
}
