/*
 * Holds the result type that RoboSpice parses or returns, plus three hooks that are read before
 * the request runs: the cache key, how long a cached result stays valid, and whether the request
 * may run offline. The defaults give an uncached request that needs the network.
 */
package touchin.trava.requests.base;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

/**
 * Root of every request. RequestWrapper runs it with the cache key, expiry and offline flag given
 * here; by default nothing is cached.
 *
 * @param <R> The type of the result.
 */
public abstract class BaseRequestWithResponse<R> extends GoogleHttpClientSpiceRequest<R> {

    public BaseRequestWithResponse(final Class<R> resultType) {
        super(resultType);
    }

    /**
     * Null means the result is neither read from nor written to the cache.
     */
    public Object getCacheKey() {
        return null;
    }

    public long getCacheExpiryDuration() {
        return DurationInMillis.ALWAYS_EXPIRED;
    }

    /**
     * Offline requests also run while the network is down.
     */
    public boolean isOffline() {
        return false;
    }
}
