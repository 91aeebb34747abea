/*
 * Queues statistics and delivers them to the server in a background cycle. Events enter through
 * addUserActionEvent or addPlaybackEvent and land in one of two ORMLite tables.
 * UserActionStatistic rows still lack a statistic key or a push registration id, while
 * StatisticEvent rows hold finished XML. When online and not autonomous, checkAllowing picks the
 * newest row from each table. cycleAction then moves a user action into the event table once it
 * has a key, sends one event and blocks until its handler reports. The nested handlers carry
 * request results back into the service's DAOs and its eventSent flag.
 */
package touchin.trava.statistic;

import lib.util.logging.Logger;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;

import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.database.DbManager;
import touchin.trava.requests.base.BaseRequestWithResponse;
import touchin.trava.requests.userrequests.SendStatisticEventRequest;
import touchin.trava.requests.userrequests.SendUserActionStatisticRequest;
import touchin.trava.requests.userrequests.StatisticKeyRequest;
import touchin.trava.requests.util.RequestWrapper;
import touchin.trava.util.Device;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.Settings;
import touchin.trava.util.service.BaseCycleService;

@GlobalEvents({ConnectivityManager.CONNECTIVITY_ACTION, "IsAutonomousChanged", "PushIdChangedName"})
public class StatisticSenderService extends BaseCycleService {
	private static final String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
	private static final String LAST_APP_VERSION_KEY = "LAST_APP_VERSION_KEY";

	RuntimeExceptionDao<StatisticEvent, ?> statisticEventDao;
	RuntimeExceptionDao<UserActionStatistic, ?> userActionStatisticDao;
	private PreparedQuery<StatisticEvent> statisticEventQuery;
	private PreparedQuery<UserActionStatistic> userActionStatisticQuery;

	// Does nothing when Play services are unavailable. With no running service instance, the
	// action is written straight to its table so a later cycle can pick it up.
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

	// There are three routes. With a stored statistic key, the action is keyed and sent at once.
	// With neither a key nor a registration id, it is parked in the user action table for
	// cycleAction to register first. With only a registration id, a key is requested and
	// NewActionKeyHandler continues.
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
			executeRequest(new NewActionKeyHandler(this, new StatisticKeyRequest(), userActionStatistic), true);
		}
	}

	// In autonomous mode the action is queued as a StatisticEvent instead of sent. A failed send
	// is queued the same way in UserActionSendHandler.
	final void trySendUserActionStatistic(final UserActionStatistic userActionStatistic) {
		if (Settings.isAutonomous()) {
			statisticEventDao.create(new StatisticEvent(StatisticEventType.UserAction, userActionStatistic));
		} else {
			executeRequest(new UserActionSendHandler(this,
					new SendUserActionStatisticRequest(userActionStatistic), userActionStatistic), true);
		}
	}

    public void addPlaybackEvent(final PlaybackStatistic playbackStatistic) {
        Logger.log("Adding playback statistic event: " + playbackStatistic);
        // Playback events need no key, so they go straight into the event table.
        statisticEventDao.create(new StatisticEvent(StatisticEventType.TrackPlay, playbackStatistic));
        allowingStateChanged();
    }

	@Override
	public void onCreate() {
		// The stored version defaults to Integer.MIN_VALUE, so a first install also counts as a
		// version change. Either way the registration id is cleared, so the next pending user
		// action triggers a fresh GCM registration in cycleAction.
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
		// Any of the listened events (connectivity, autonomous mode or push id change) can change
		// what checkAllowing returns, so the base service is told to check again.
		allowingStateChanged();
	}

	@Override
	protected boolean checkAllowing() {
		// Nothing is loaded while autonomous or offline, so queued rows wait in their tables.
		if (Settings.isAutonomous() || !Device.isConnectedToInternet()) {
			return false;
		}
		// Both picks are kept in fields for cycleAction and cleared in afterCycleAction. The cycle
		// runs if either table has a row.
		userActionToPrepare = userActionStatisticDao.queryForFirst(userActionStatisticQuery);
		eventToSend = statisticEventDao.queryForFirst(statisticEventQuery);
		return eventToSend != null || userActionToPrepare != null;
	}

	@Override
	protected void prepareActions() {
		userActionStatisticDao = DbManager.Instance.getDbTable(UserActionStatistic.class);
		statisticEventDao = DbManager.Instance.getDbTable(StatisticEvent.class);
		try {
			// An ascending flag of false plus a limit of 1 means each query yields the row with
			// the highest id, the newest entry, so both queues drain newest first.
			statisticEventQuery = statisticEventDao.queryBuilder()
					.orderBy(StatisticEvent.ID_FIELD_NAME, false).limit(1L).prepare();
			userActionStatisticQuery = userActionStatisticDao.queryBuilder()
					.orderBy(UserActionStatistic.ID_FIELD_NAME, false).limit(1L).prepare();
		} catch (final SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void cycleAction() throws InterruptedException {
		if (userActionToPrepare != null) {
			if (Device.isGooglePlayServicesAvailable() && Settings.getRegistrationId() == null) {
				try {
					// A failed registration is ignored. The id stays null, the action is not
					// deleted, and a later cycle tries again.
					Settings.setRegistrationId(com.google.android.gms.gcm.GoogleCloudMessaging
							.getInstance(this).register(PROJECT_NUMBER));
				} catch (IOException ignored) { }
			}
			if (Settings.getRegistrationId() != null) {
				final UserActionStatistic statistic = userActionToPrepare;
				// The row is deleted before the key request. On failure StoredActionKeyHandler
				// re-creates it, and on success it reappears as a StatisticEvent.
				userActionStatisticDao.delete(userActionToPrepare);
				if (Settings.getStatisticKey() == null) {
					executeRequest(new StoredActionKeyHandler(this, new StatisticKeyRequest(), statistic), true);
				} else {
					statistic.setKey(Settings.getStatisticKey());
					statisticEventDao.create(new StatisticEvent(StatisticEventType.UserAction, statistic));
					allowingStateChanged();
				}
			}
		}
		if (eventToSend != null) {
			// Reset before each send, because only EventSendHandler's success path sets it to
			// true.
			eventSent = false;
			final CountDownLatch latch = new CountDownLatch(1);
			executeRequest(new EventSendHandler(this, new SendStatisticEventRequest(eventToSend), latch), true);
			// Blocks the cycle thread until either handler callback counts the latch down, so
			// eventSent is settled when it is read.
			latch.await();
			if (eventSent) {
				statisticEventDao.delete(eventToSend);
			} else {
				// On failure the event stays queued, and the cycle pauses 60 * 1000 ms, one
				// minute, before a later cycle picks it up again.
				Thread.sleep(60 * 1000);
			}
		}
	}

	@Override
	protected void afterCycleAction() {
		// Clearing both picks makes each cycle work only on rows that checkAllowing has just
		// loaded.
		userActionToPrepare = null;
		eventToSend = null;
	}

	private StatisticEvent eventToSend;
	// Package-private so that EventSendHandler can set it.
	boolean eventSent = false;
	private UserActionStatistic userActionToPrepare;

	// Handles the key request for an action that cycleAction has already removed from the user
	// action table.
	static class StoredActionKeyHandler extends RequestWrapper<StatisticKeyRequest.Response> {
		final StatisticSenderService service;
		final UserActionStatistic statistic;

		StoredActionKeyHandler(StatisticSenderService service, BaseRequestWithResponse request, UserActionStatistic statistics) {
			super(request);
			this.service = service;
			statistic = statistics;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			// Puts the action back so a later cycle retries the key request.
			service.userActionStatisticDao.create(statistic);
			service.allowingStateChanged();
		}

		@Override
		public void onRequestSuccess(StatisticKeyRequest.Response response)
		{
			statistic.setKey(response.getKey());
			// Once keyed, the action is queued as a sendable StatisticEvent rather than sent
			// directly.
			service.statisticEventDao.create(new StatisticEvent(StatisticEventType.UserAction, statistic));
			service.allowingStateChanged();
		}
	}

	// Carries the result of an asynchronous send back to the blocked cycleAction.
	static class EventSendHandler extends RequestWrapper<SendStatisticEventRequest.Response> {
		final StatisticSenderService service;
		final CountDownLatch latch;

		EventSendHandler(StatisticSenderService service, BaseRequestWithResponse request, CountDownLatch latch) {
			super(request);
			this.service = service;
			this.latch = latch;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			// Failure only releases the latch. eventSent stays false, so cycleAction keeps the
			// event and sleeps.
			latch.countDown();
		}

		@Override
		public void onRequestSuccess(SendStatisticEventRequest.Response response)
		{
			// The flag is set before countDown, so cycleAction reads true once await returns.
			service.eventSent = true;
			latch.countDown();
		}
	}

	static class UserActionSendHandler extends RequestWrapper<SendUserActionStatisticRequest.Response> {
		final StatisticSenderService service;
		final UserActionStatistic statistic;

		UserActionSendHandler(StatisticSenderService service, BaseRequestWithResponse request, UserActionStatistic statistics) {
			super(request);
			this.service = service;
			statistic = statistics;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			service.statisticEventDao.create(new StatisticEvent(StatisticEventType.UserAction, statistic));
			service.allowingStateChanged();
		}

		/**
		 * Success needs no bookkeeping, because on this path the action was never stored.
		 */
		@Override
		public void onRequestSuccess(SendUserActionStatisticRequest.Response response)
		{
		}
	}

	// Continues processUserStatisticAction once a fresh key arrives.
	static class NewActionKeyHandler extends RequestWrapper<StatisticKeyRequest.Response> {
		final StatisticSenderService service;
		final UserActionStatistic statistic;

		NewActionKeyHandler(StatisticSenderService service, BaseRequestWithResponse request, UserActionStatistic statistics){
			super(request);
			this.service = service;
			statistic = statistics;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// Parks the action in the user action table. Since a registration id exists,
			// cycleAction will request a key again.
			service.userActionStatisticDao.create(statistic);
			service.allowingStateChanged();
		}

		@Override
		public void onRequestSuccess(StatisticKeyRequest.Response response) {
			statistic.setKey(response.getKey());
			service.trySendUserActionStatistic(statistic);
		}
	}
}
