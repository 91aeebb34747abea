/*
 * Records one user action as an ORMLite table row, stamped with its creation time and a snapshot
 * of the user's status, OS release, music presence, push flag and network channel, and renders it
 * as a single-item XML document. The two-argument constructor gathers that snapshot from app-wide
 * static state, while the no-argument one only sets the timestamp. The key field stays null until
 * setKey is called, and serializeToXml needs it set by then.
 */
package touchin.trava.statistic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

import touchin.trava.application.App;
import touchin.trava.devicemusic.DeviceMusic;
import touchin.trava.requests.enums.base.ApiRequestEnum;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.User;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.util.Device;

@DatabaseTable
public class UserActionStatistic extends XmlSerializable {
	
	public static final String ID_FIELD_NAME = "user_action_statistic_id";
	
	/**
	 * Wire values sent in the status element; getParameterValue returns the short code, so
	 * AuthWithSubscription gives "auth_sub".
	 */
	public enum UserStatus implements ApiRequestEnum {
		New("new"),
		Auth("auth"),
		AuthWithSubscription("auth_sub"),
		AuthWithClosedSubscription("auth_sub_close");
		
		private final String parameterValue;
		
		UserStatus(final String parameterValue) {
			this.parameterValue = parameterValue;
		}
		
		@Override
		public final String getParameterValue() {
			return this.parameterValue;
		}
		
	}
	
	/**
	 * Wire values for the channel element; Mobile is sent as "3g" whatever the actual mobile
	 * technology is.
	 */
	public enum NetworkType implements ApiRequestEnum {
		Mobile("3g"),
		WiFi("wifi");
		
		private final String parameterValue;
		
		NetworkType(final String parameterValue) {
			this.parameterValue = parameterValue;
		}
		
		@Override
		public final String getParameterValue() {
			return this.parameterValue;
		}
		
	}
	
	/**
	 * Assigned by ORMLite on insert and not part of the XML output.
	 */
	@DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
	private int id;
	
	/**
	 * Nullable so a row can be stored before a statistic key exists; serializeToXml unboxes it, so
	 * it must be set before serializing.
	 */
	@DatabaseField(canBeNull = true)
	private Integer key;
	
	/**
	 * Epoch milliseconds taken at construction; being final, only the constructor assigns it in
	 * code.
	 */
	@DatabaseField
	private final long dateTime;
	
	@DatabaseField
	private int screenId;	
	
	@DatabaseField
	private int actionId;	
	
	@DatabaseField
	private UserStatus userStatus;
	
	@DatabaseField
	private String os;
	
	@DatabaseField
	private boolean haveDeviceMusic;
	
	@DatabaseField
	private boolean haveSavedMusic;
	
	@DatabaseField
	private boolean isPushAvailable;
	
	@DatabaseField
	private NetworkType networkType;
	
	/**
	 * Chains to this() first so dateTime is stamped before the snapshot, then reads each value
	 * once; later changes to user, subscription or storage state do not reach an already built
	 * row.
	 */
	public UserActionStatistic(final int screenId, final int actionId) {
		this();
		
		this.screenId = screenId;
		this.actionId = actionId;
		
		// Subscription is consulted only for authorized users; anyone not authorized is New
		// regardless of subscription.
		if(User.isAuthorized())
			this.userStatus = Subscription.isAvailable() ? UserStatus.AuthWithSubscription : UserStatus.Auth;
		else
			this.userStatus = UserStatus.New;
		
		// Prefix and release are joined with no separator, so release 4.4.2 gives "android4.4.2".
		this.os = "android" + Device.getOSVersion();
 		
		this.haveDeviceMusic = DeviceMusic.haveMusic();
		this.haveSavedMusic = SavedMusic.haveMusic();
		this.isPushAvailable = true;
		
		// only a connected mobile network is reported as mobile, everything else counts as Wi-Fi
		ConnectivityManager connectivityManager = (ConnectivityManager)App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if ((mobileNetworkInfo != null) && mobileNetworkInfo.isConnected())
			this.networkType = NetworkType.Mobile;
		else
			this.networkType = NetworkType.WiFi;
	}
	
	/**
	 * ORMLite needs a no-argument constructor to build objects read back from the table.
	 */
	public UserActionStatistic() {		
		dateTime = new Date().getTime();
	}
	
	public int getActionId() {
		return actionId;
	}

	public Integer getKey() {
		return key;
	}

	public NetworkType getNetworkType() {
		return networkType;
	}

	public String getOs() {
		return os;
	}

	public int getScreenId() {
		return screenId;
	}

	public UserStatus getUserStatus() {
		return userStatus;
	}

	public boolean isHaveDeviceMusic() {
		return haveDeviceMusic;
	}

	public boolean isHaveSavedMusic() {
		return haveSavedMusic;
	}

	public boolean isPushAvailable() {
		return isPushAvailable;
	}

	@Override
	public String serializeToXml() {
		// The serializer writes into an in-memory StringWriter whose text becomes the return
		// value.
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
		
		try {						
			xmlSerializer.setOutput(stringWriter);
			xmlSerializer.startTag("", "statistic");
			xmlSerializer.startTag("", "item");	
			
			// Integer.toString unboxes key here, so a null key throws NullPointerException at this
			// point.
			writeItem(xmlSerializer, "key", Integer.toString(key));
			writeItem(xmlSerializer, "actionid", Integer.toString(actionId));
			writeItem(xmlSerializer, "viewid", Integer.toString(screenId));
			writeItem(xmlSerializer, "status", this.userStatus.getParameterValue());
			writeItem(xmlSerializer, "os", os);
			writeItem(xmlSerializer, "localmusic", Boolean.toString(haveDeviceMusic));
			writeItem(xmlSerializer, "subscribemusic", Boolean.toString(haveSavedMusic));
			writeItem(xmlSerializer, "push", Boolean.toString(isPushAvailable));
			writeItem(xmlSerializer, "channel", networkType.getParameterValue());
			// Stored milliseconds are sent as whole seconds, truncated: 1999 ms becomes 1.
			writeItem(xmlSerializer, "datetime", Long.toString(dateTime / 1000));
			// The app version is read at serialization time, not captured at construction.
			writeItem(xmlSerializer, "version", App.getVersionName());
			
			xmlSerializer.endTag("", "item");	
			xmlSerializer.endTag("", "statistic");
			// endDocument closes any open tags and flushes the serializer, so the StringWriter
			// holds the complete text before toString reads it.
			xmlSerializer.endDocument();
			
			return stringWriter.toString();
		} catch (IOException e) {
			// XmlSerializer declares IOException; it is rethrown unchecked so callers need no try
			// block.
			throw new RuntimeException(e);
		}
		
	}
	
	public void setKey(int key) {
		this.key = key;
	}
	
}
