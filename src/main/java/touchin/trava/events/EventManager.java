/*
 * Routes named events to listeners in two ways. Local listeners are called through the
 * application's post handler, while global listeners get the event as a system broadcast through
 * one receiver per event. An event must be registered before use, and initialize must supply a
 * context before any global listening or raising, because both are looked up without checks. The
 * lifecycle observer ties listening to create/destroy and resume/pause, as the Events annotation
 * directs.
 */
package touchin.trava.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import touchin.trava.application.App;
import touchin.trava.events.base.Event;
import touchin.trava.events.base.EventAnnotation;
import touchin.trava.events.base.EventListener;
import touchin.trava.events.base.LifeCycleObjectObserver;

public enum EventManager {

    /**
     * The single enum constant is the process-wide instance, so the map and the context below are
     * shared state.
     */
    Instance;

    /**
     * Keyed by event name; registering a name again replaces its listeners and its receiver.
     */
    HashMap<String, EventData> events = new HashMap<String, EventData>();
    private Context baseContext;

    public final void endListening(EventListener listener, String eventName, boolean isLocal) {
        if (isLocal) {
            events.get(eventName).localListeners.remove(listener);
        } else {
            events.get(eventName).globalListeners.remove(listener);
            // The receiver is unregistered only once the last global listener is gone, which
            // mirrors its lazy registration in startListening.
            if (!events.get(eventName).haveGlobalListeners()) {
                baseContext.unregisterReceiver(events.get(eventName).globalEventReceiver);
            }
        }
    }

    public final void initialize(Context baseContext) {
        this.baseContext = baseContext;
    }

    public final <T> void raise(final Event<T> event, final T data) {
        // A broadcast is sent only when someone listens globally, and local delivery is scheduled
        // only when local listeners exist; when both exist, each group gets the event.
        if (events.get(event.getName()).haveGlobalListeners()) {
            baseContext.sendBroadcast(event.getIntent(data));
        }
        if (events.get(event.getName()).haveLocalListeners()) {
            App.getInstance().getPostHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The local list is read when the runnable runs, not when raise is called, so
                    // listeners added or removed in between are included or skipped.
                    for (EventListener listener : events.get(event.getName()).localListeners) {
                        listener.onEvent(event.getName(), data);
                    }
                }
            });
        }
    }

    public final void registerEvent(Event event) {
        events.put(event.getName(), new EventData(event));
    }

    public final LifeCycleObjectObserver registerLifecycleObject(final EventListener lifeCycleObject) {
        return new LifeCycleObjectObserver() {

            final EventListener listener = lifeCycleObject;
            final Events eventsAnnotation = lifeCycleObject.getClass().getAnnotation(Events.class);

            @Override
            public void onCreate() {
                if (eventsAnnotation != null) {
                    for (EventAnnotation event : eventsAnnotation.onCreateEvents()) {
                        startListening(listener, event.eventName(), event.isLocal());
                    }
                }
            }

            @Override
            public void onDestroy() {
                if (eventsAnnotation != null) {
                    // Destroy undoes the onCreateEvents subscriptions and pause undoes the
                    // onResumeEvents ones, so each pair starts and stops the same set.
                    for (EventAnnotation event : eventsAnnotation.onCreateEvents()) {
                        endListening(listener, event.eventName(), event.isLocal());
                    }
                }
            }

            @Override
            public void onPause() {
                if (eventsAnnotation != null) {
                    for (EventAnnotation event : eventsAnnotation.onResumeEvents()) {
                        endListening(listener, event.eventName(), event.isLocal());
                    }
                }
            }

            @Override
            public void onResume() {
                if (eventsAnnotation != null) {
                    for (EventAnnotation event : eventsAnnotation.onResumeEvents()) {
                        startListening(listener, event.eventName(), event.isLocal());
                    }
                }
            }
        };
    }

    public final void startListening(EventListener listener, String eventName, boolean isLocal) {
        if (isLocal) {
            events.get(eventName).localListeners.add(listener);
        } else {
            // The receiver is registered only for the first global listener of this name, filtered
            // by the event name as the intent action.
            if (!events.get(eventName).haveGlobalListeners()) {
                baseContext.registerReceiver(events.get(eventName).globalEventReceiver, new IntentFilter(eventName));
            }
            // Adding the same listener twice stores it twice, so it is called twice per event
            // until it is removed twice.
            events.get(eventName).globalListeners.add(listener);
        }
    }

    static class EventData {

        final BroadcastReceiver globalEventReceiver;
        final List<EventListener> globalListeners;
        final List<EventListener> localListeners;
        final Event event;

        private EventData(final Event event) {
            this.globalListeners = new ArrayList<EventListener>();
            this.localListeners = new ArrayList<EventListener>();
            this.globalEventReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The data is decoded from the intent once and shared by every global
                    // listener; the intent action serves as the event name.
                    if (haveGlobalListeners()) {
                        Object data = event.getDataFromIntent(intent);
                        for (EventListener eventListener : globalListeners) {
                            eventListener.onEvent(intent.getAction(), data);
                        }
                    }
                }
            };
            this.event = event;
        }

        public boolean haveGlobalListeners() {
            return !globalListeners.isEmpty();
        }

        public boolean haveLocalListeners() {
            return !localListeners.isEmpty();
        }
    }
}
