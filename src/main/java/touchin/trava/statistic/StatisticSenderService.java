package touchin.trava.statistic;

import lib.util.logging.Logger;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.database.DbManager;
import touchin.trava.requests.userrequests.SendStatisticEventRequest;
import touchin.trava.requests.userrequests.SendUserActionStatisticRequest;
import touchin.trava.requests.userrequests.StatisticKeyRequest;
import touchin.trava.util.Device;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.Settings;
import touchin.trava.util.service.BaseCycleService;

/**
 * allowingStateChanged runs again when connectivity, autonomous mode or the push id changes.
 */
@GlobalEvents({"android.net.conn.CONNECTIVITY_CHANGE", "IsAutonomousChanged", "PushIdChangedName"})
public class StatisticSenderService extends BaseCycleService {
	private static final String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
	private static final String LAST_APP_VERSION_KEY = "LAST_APP_VERSION_KEY";

	RuntimeExceptionDao<StatisticEvent, ?> statisticEventDao;
	RuntimeExceptionDao<UserActionStatistic, ?> userActionStatisticDao;
	private PreparedQuery<StatisticEvent> statisticEventQuery;
	private PreparedQuery<UserActionStatistic> userActionStatisticQuery;

	// Entry point for user actions. Nothing happens without Google Play services. When the service
	// is not running, the action is stored in its table for a later cycle.
	public static void addUserActionEvent(final UserActionStatistic userActionStatistic) {
		if (Device.isGooglePlayServicesAvailable()) {
			StatisticSenderService statisticSenderService = App.getInstance().getStatisticSenderService();
			if (statisticSenderService == null) {
				DbManager.Instance.getDbTable(UserActionStatistic.class).create(userActionStatistic);
			} else {
				statisticSenderService.processUserStatisticAction(userActionStatistic);
			}
		}
	}

	// With a statistic key, the action is sent now. With neither a key nor a registration id, it
	// is stored for cycleAction. With only a registration id, a key is requested first.
	private void processUserStatisticAction(final UserActionStatistic userActionStatistic) {
		Integer key = Settings.getStatisticKey();
		String registrationId = Settings.getRegistrationId();
		if (key != null) {
			userActionStatistic.setKey(key);
			trySendUserActionStatistic(userActionStatistic);
		} else if ((registrationId == null)) {
			userActionStatisticDao.create(userActionStatistic);
			allowingStateChanged();
		} else {
			executeRequest(new StatisticSenderService$4(this, new StatisticKeyRequest(), userActionStatistic), true);
		}
	}

	// In autonomous mode the action is queued as a StatisticEvent instead of sent. A failed send
	// is queued the same way in StatisticSenderService$3.
	final void trySendUserActionStatistic(final UserActionStatistic userActionStatistic) {
		if (Settings.isAutonomous()) {
			statisticEventDao.create(new StatisticEvent(StatisticEventType.UserAction, userActionStatistic));
		} else {
			executeRequest(new StatisticSenderService$3(this,
					new SendUserActionStatisticRequest(userActionStatistic), userActionStatistic), true);
		}
	}

    public void addPlaybackEvent(final PlaybackStatistic playbackStatistic) {
        Logger.log("Adding playback statistic event: " + playbackStatistic);
        statisticEventDao.create(new StatisticEvent(StatisticEventType.TrackPlay, playbackStatistic));
        allowingStateChanged();
    }

	@Override
	public void onCreate() {
		// On the first start after a version change, the registration id is cleared so that
		// cycleAction registers again. The MIN_VALUE default makes a fresh install count as a
		// change.
		if (PreferenceManager.getDefaultSharedPreferences(App.getInstance())
				.getInt(LAST_APP_VERSION_KEY, Integer.MIN_VALUE) != App.getVersion()) {
			PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
					.putInt(LAST_APP_VERSION_KEY, App.getVersion()).commit();
			Settings.setRegistrationId(null);
		}
		super.onCreate();
	}

	@Override
	protected void onGlobalEvent(final GlobalEvent event, final Intent intent) {
		super.onGlobalEvent(event, intent);
		allowingStateChanged();
	}

	@Override
	protected boolean checkAllowing() {
		// Nothing is picked offline or in autonomous mode, so rows stay in their tables.
		if (Settings.isAutonomous() || !Device.isConnectedToInternet()) {
			return false;
		}
		// Both picks are kept in fields for cycleAction and cleared in afterCycleAction.
		userActionToPrepare = userActionStatisticDao.queryForFirst(userActionStatisticQuery);
		eventToSend = statisticEventDao.queryForFirst(statisticEventQuery);
		return eventToSend != null || userActionToPrepare != null;
	}

	@Override
	protected void prepareActions() {
		userActionStatisticDao = DbManager.Instance.getDbTable(UserActionStatistic.class);
		statisticEventDao = DbManager.Instance.getDbTable(StatisticEvent.class);
		try {
			// Descending id with limit 1 means the newest row is taken first.
			statisticEventQuery = statisticEventDao.queryBuilder()
					.orderBy(StatisticEvent.ID_FIELD_NAME, false).limit(1L).prepare();
			userActionStatisticQuery = userActionStatisticDao.queryBuilder()
					.orderBy("user_action_statistic_id", false).limit(1L).prepare();
		} catch (final SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void cycleAction() throws InterruptedException {
		if (userActionToPrepare != null) {
			// Registration is attempted only when no id is stored. An IOException leaves the id
			// null, and the row stays for a later cycle.
			if (Device.isGooglePlayServicesAvailable() && Settings.getRegistrationId() == null) {
				try {
					Settings.setRegistrationId(com.google.android.gms.gcm.GoogleCloudMessaging
							.getInstance(this).register(PROJECT_NUMBER));
				} catch (IOException ignored) { }
			}
			if (Settings.getRegistrationId() != null) {
				final UserActionStatistic statistic = userActionToPrepare;
				// The row is deleted before the key request; the failure callback creates it
				// again.
				userActionStatisticDao.delete(userActionToPrepare);
				if (Settings.getStatisticKey() == null) {
					executeRequest(new StatisticSenderService$1(this, new StatisticKeyRequest(), statistic), true);
				} else {
					statistic.setKey(Settings.getStatisticKey());
					statisticEventDao.create(new StatisticEvent(StatisticEventType.UserAction, statistic));
					allowingStateChanged();
				}
			}
		}
		if (eventToSend != null) {
			eventSent = false;
			// This cycle blocks until the send callback counts down, so eventSent is read only
			// after the request has finished.
			final CountDownLatch latch = new CountDownLatch(1);
			executeRequest(new StatisticSenderService$2(this, new SendStatisticEventRequest(eventToSend), latch), true);
			latch.await();
			if (eventSent) {
				statisticEventDao.delete(eventToSend);
			} else {
				// After a failed send, the cycle waits 60 * 1000 ms = 60 s, so the same event is
				// not retried at once.
				Thread.sleep(60 * 1000);
			}
		}
	}

	@Override
	protected void afterCycleAction() {
		userActionToPrepare = null;
		eventToSend = null;
	}

	private StatisticEvent eventToSend;
	// Package-private so that StatisticSenderService$2 can set it.
	boolean eventSent = false;
	private UserActionStatistic userActionToPrepare;
}
