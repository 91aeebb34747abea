/*
 * Service base that owns two RoboSpice managers, one remote and one local. It starts them in
 * onCreate and stops them in onDestroy, and routes each RequestWrapper to the manager chosen by
 * the local flag. A subclass annotated with GlobalEvents gets a broadcast receiver registered for
 * the listed actions. Those broadcasts are forwarded to onGlobalEvent, with the GlobalEvent extra
 * when present. Binding returns a CommonServiceBinder wrapping this instance.
 */
package touchin.trava.util.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.Serializable;

import touchin.trava.application.GlobalEvent;
import touchin.trava.requests.util.IRequestExecutor;
import touchin.trava.requests.util.RequestWrapper;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.TravaSpiceLocalService;
import touchin.trava.util.TravaSpiceRemoteService;

public abstract class BaseRequestExecutorService extends Service implements IRequestExecutor {

	public SpiceManager getSpiceRemoteManager() {
		return spiceRemoteManager;
	}

	private SpiceManager spiceRemoteManager = new SpiceManager(
			TravaSpiceRemoteService.class);
	private SpiceManager spiceLocalManager = new SpiceManager(TravaSpiceLocalService.class);

	/**
	 * Only the remote manager is affected. Listeners of the cancelled request are also told not to
	 * be notified.
	 */
	public void cancelRequest(SpiceRequest<?> request) {
		spiceRemoteManager.cancel(request);
		spiceRemoteManager.dontNotifyRequestListenersForRequest(request);
	}

	@Override
	public void executeRequest(RequestWrapper wrapper, boolean local) {
		SpiceManager spiceManager = local ? spiceLocalManager : spiceRemoteManager;
		wrapper.setSpiceManager(spiceManager).executeRequestInternal();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new CommonServiceBinder<BaseRequestExecutorService>(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The isStarted checks keep a manager from being started twice.
		if (!spiceRemoteManager.isStarted()) {
			spiceRemoteManager.start(this);
		}
		if (!spiceLocalManager.isStarted()) {
			spiceLocalManager.start(this);
		}

		GlobalEvents globalEventsAttribute = getClass().getAnnotation(GlobalEvents.class);
		if (globalEventsAttribute != null && globalEventsAttribute.value().length > 0) {
			IntentFilter intentFilter = new IntentFilter();
			for (String action : globalEventsAttribute.value()) {
				intentFilter.addAction(action);
			}
			registerReceiver(globalEventReceiver, intentFilter);

			// EventListenerAdded is raised for each action only after the receiver is registered.
			for (String action : globalEventsAttribute.value()) {
				GlobalEvent.EventListenerAdded.raise(action);
			}
		}
	}

	@Override
	public void onDestroy() {
		if (spiceRemoteManager.isStarted()) {
			spiceRemoteManager.shouldStop();
		}
		if (spiceLocalManager.isStarted()) {
			spiceLocalManager.shouldStop();
		}

		super.onDestroy();

		GlobalEvents globalEventsAttribute = getClass().getAnnotation(GlobalEvents.class);
		// This mirrors the registration condition in onCreate, so unregister only runs when a
		// receiver was registered.
		if (globalEventsAttribute != null && globalEventsAttribute.value().length > 0) {
			unregisterReceiver(globalEventReceiver);
		}
	}

	private final BroadcastReceiver globalEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Serializable eventSerializable = intent.getSerializableExtra(GlobalEvent.GLOBAL_EVENT_KEY);
			// A missing extra reaches onGlobalEvent as null. The raw intent is still passed so its
			// other extras can be read.
			GlobalEvent globalEvent = eventSerializable != null ? (GlobalEvent) eventSerializable : null;
			onGlobalEvent(globalEvent, intent);
		}
	};

	protected void onGlobalEvent(GlobalEvent globalEvent, Intent intent) {
	}

}
