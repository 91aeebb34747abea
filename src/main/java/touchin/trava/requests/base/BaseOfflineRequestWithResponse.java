/*
 * Forces isOffline to true for requests built on local data, so RequestWrapper runs them even
 * without a connection.
 */
package touchin.trava.requests.base;

/**
 * Request that works on local data only, so it runs without network and is never cached.
 *
 * @param <R> The type of the result.
 */
public abstract class BaseOfflineRequestWithResponse<R> extends BaseRequestWithResponse<R> {

    public BaseOfflineRequestWithResponse(final Class<R> resultType) {
        super(resultType);
    }

    @Override
    public boolean isOffline() {
        return true;
    }
}
