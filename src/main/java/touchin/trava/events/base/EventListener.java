package touchin.trava.events.base;

/**
 * Interface to be implemented for returning events to some component
 */
public interface EventListener {
    /**
     * Method which is invoked when a new event was raised
     *
     * @param event the event that was raised
     * @param data  the data obtained from event or null
     */
    void onEvent(String event, Object data);
}
