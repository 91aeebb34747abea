/*
 * Holds app constants and typed access to the default shared preferences, with each setting under
 * a fixed key. Getters read the preference on every call and fall back to a default when it is
 * unset. Each setter compares with the stored value and, only on a real change, commits the new
 * value and then raises the matching GlobalEvent with it, so setting an unchanged value writes
 * nothing and raises nothing. Loading the class reads display metrics, so App.getInstance must
 * already return an instance.
 */
package touchin.trava.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.apache.commons.lang3.ObjectUtils;

import touchin.trava.R;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;

public class Settings {
	
	public static final String VKONTAKTE_APP_ID = "YOUR_VKONTAKTE_APP_ID";	
	
	public static final int WIDGET_IMAGE_SIZE = 300;
	public static final int TRACK_PROGRESS_SIZE = 600;	

	/**
	 * Three quarters of the shorter screen side, truncated: a 1080 by 1920 display gives 810.
	 */
	public static final int MAX_IMAGE_SIZE = (int)(Math.min(App.getInstance().getResources().getDisplayMetrics().widthPixels, App.getInstance().getResources().getDisplayMetrics().heightPixels) * 0.75);

	public static final int AUDIO_SESSION_ID = 66642; 
	
	public static final int CHUNK_BUFFER_SIZE = 131072;
	
	/**
	 * Base of every API request URL; the "ApiBaseUrl" preference overrides the api_base_url resource.
	 */
	public static String getApiBaseUrl() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		return sharedPreferences.getString("ApiBaseUrl", App.getInstance().getString(R.string.api_base_url));
	}

	public static String getRegistrationId() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		// Null means no registration id is stored.
		return sharedPreferences.getString("PushIdChangedName", null);
	}
	
	public static boolean getSaveOnlyThroughWiFi() {		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		return sharedPreferences.getBoolean("SaveOnlyThroughWifiChanged", false);
	}
	
	public static boolean getSaveWhileListening() {		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		return sharedPreferences.getBoolean("SaveWhileListeningChanged", false);
	}
	
	public static Integer getStatisticKey() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		// -1 is the absence marker, so a stored -1 reads back as null, the same as no key.
		int result = sharedPreferences.getInt("StatisticKeyChangedName", -1);
		return (result != -1) ? Integer.valueOf(result) : null;
	}
	
	public static boolean isAutonomous() {		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		return sharedPreferences.getBoolean("IsAutonomousChanged", false);
	}
	
	public static boolean isRepeated() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		return sharedPreferences.getBoolean("IsRepeatedChangedName", false);
	}	
	
	public static boolean isShuffled() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		return sharedPreferences.getBoolean("IsShuffledChangedName", false);
	}	
	
	public static void setIsAutonomous(boolean value) {
		if (!(isAutonomous() == value))  {
			// commit writes synchronously, so isAutonomous already returns the new value when
			// listeners receive the event.
			PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("IsAutonomousChanged", value).commit();
			GlobalEvent.IsAutonomousChanged.raise(value);
		}
	}
	
	public static void setIsRepeated(boolean value) {
		if (!(isRepeated() == value)) {
			PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("IsRepeatedChangedName", value).commit();		
			GlobalEvent.IsRepeatedChanged.raise(value);
		}
	}	
	
	public static void setIsShuffled(boolean value) {
		if (!(isShuffled() == value)) {
			PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("IsShuffledChangedName", value).commit();		
			GlobalEvent.IsShuffledChanged.raise(value);
		}
	}	
	
	public static void setRegistrationId(String value) {
		// ObjectUtils.equals treats two nulls as equal, so clearing an id that is already absent
		// does nothing.
		if (!ObjectUtils.equals(getRegistrationId(), value)) {
			if (value != null) {
				PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putString("PushIdChangedName", value).commit();
			} else {
				// Null removes the key rather than storing it, so getRegistrationId falls back to
				// its null default.
				PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().remove("PushIdChangedName").commit();
			}
			
			// Listeners receive null when the id was cleared.
			GlobalEvent.PushIdChanged.raise(value);
		}
	}
	
	public static void setSaveOnlyThroughWiFi(boolean value) {
		if (getSaveOnlyThroughWiFi() != value) {
			PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("SaveOnlyThroughWifiChanged", value).commit();
			GlobalEvent.SaveOnlyThroughWifiChanged.raise(value);
		}
	}
	
	public static void setSaveWhileListening(boolean value) {
		if (getSaveWhileListening() != value) {
			PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("SaveWhileListeningChanged", value).commit();
			GlobalEvent.SaveWhileListeningChanged.raise(value);
		}
	}
	
	public static void setStatisticKey(Integer value) {
		if (!ObjectUtils.equals(getStatisticKey(), value)) {
			if (value != null) {
				PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putInt("StatisticKeyChangedName", value).commit();
			} else {
				// Removing the entry lets the getter's -1 default report null for a cleared key.
				PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().remove("StatisticKeyChangedName").commit();
			}
			
			// Raised with the boxed value, which may be null.
			GlobalEvent.StatisticKeyChanged.raise(value);
		}
	}
	
}
