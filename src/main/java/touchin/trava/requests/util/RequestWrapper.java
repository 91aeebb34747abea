/*
 * Wraps a request as a RoboSpice CachedSpiceRequest and acts as its own RequestListener, so the
 * SpiceManager reports results back to the wrapper. setSpiceManager must be called before
 * executeRequestInternal or isActual, because both dereference the manager without a null check.
 * The no-argument constructor leaves cachedSpiceRequest null, so subclasses that use it must build
 * and execute their own requests.
 */
package touchin.trava.requests.util;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import touchin.trava.requests.base.BaseRequestWithResponse;

/**
 * Wrapper for requests.
 *
 * @param <TResponse> A response object type.
 */
public abstract class RequestWrapper<TResponse> implements RequestListener<TResponse> {

    private SpiceManager spiceManager;
    private CachedSpiceRequest<TResponse> cachedSpiceRequest;

    public RequestWrapper() {
    }

    public RequestWrapper(BaseRequestWithResponse<TResponse> request) {
        cachedSpiceRequest = prepareRequest(request);
    }

    public void executeRequestInternal() {
        if (isActual()) {
            spiceManager.execute(cachedSpiceRequest, this);
        }
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    protected boolean isActual() {
        return spiceManager.isStarted();
    }

    /**
     * A wrapper built without a prepared request is reported as not local.
     */
    public boolean isLocal() {
        return cachedSpiceRequest == null ? false : cachedSpiceRequest.isOffline();
    }

    protected CachedSpiceRequest<TResponse> prepareRequest(BaseRequestWithResponse<TResponse> request) {
        final CachedSpiceRequest<TResponse> result = new CachedSpiceRequest<>(request, request.getCacheKey(),
                request.getCacheExpiryDuration());

        result.setOffline(request.isOffline());

        result.setAggregatable(true);

        return result;
    }

    public RequestWrapper<TResponse> setSpiceManager(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;

        return this;
    }
}
