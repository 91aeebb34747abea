package touchin.trava.events.base;

import android.content.Intent;

import touchin.trava.events.EventManager;

/**
 * Base class for application events
 */
public abstract class Event<T> {
    /**
     * Key for storing the data extra
     */
    protected static final String DATA_KEY = "DATA_KEY";

    /**
     * Event's name
     */
    private final String name;

    /**
     * Creates new event with specified name and registers it in {@link EventManager}
     *
     * @param name name of new event
     */
    public Event(String name) {
        // The base constructor registers this event, so EventManager receives it before any
        // subclass constructor body or field initializer has run.
        this.name = name;

        EventManager.Instance.registerEvent(this);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns intent that will be raised to other application components
     *
     * @param data the data, which will be kept inside raised intent
     * @return the new intent with data included
     */
    public abstract Intent getIntent(T data);

    /**
     * Returns the data kept in intent
     *
     * @param intent the intent that was received
     * @return extracted data or null if there is no such data in intent
     */
    public abstract T getDataFromIntent(Intent intent);

    /**
     * Raises this event
     *
     * @param data the data to be shared with event's listeners
     */
    public void raise(T data) {
        // Raising always goes through EventManager, which is passed this event and the data.
        EventManager.Instance.raise(this, data);
    }
}
