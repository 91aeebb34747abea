package touchin.trava.requests.util;

/**
 * Implementations run a RequestWrapper, optionally without a network connection.
 */
public interface IRequestExecutor {

    /**
     * Executes request wrapper.
     *
     * @param requestWrapper Request wrapper that should be executed.
     * @param forceOffline   Execute such request without network connection.
     */
    void executeRequest(RequestWrapper requestWrapper, boolean forceOffline);
}
