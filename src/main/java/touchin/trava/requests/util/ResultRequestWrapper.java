package touchin.trava.requests.util;

import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;

import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.requests.base.BaseRequestWithResponse;
import touchin.trava.util.AlertManager;

/**
 * Wrapper for requests.
 *
 * @param <TResponse> A response object type.
 */
public abstract class ResultRequestWrapper<TResponse> extends RequestWrapper<TResponse> {

    private OnResultListener resultListener;

    public ResultRequestWrapper() {
    }

    public ResultRequestWrapper(BaseRequestWithResponse<TResponse> request) {
        super(request);
    }

    /**
     * setResultListener must be called before execution, since failure handling calls the listener
     * directly.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        onResultRequestFailure(resultListener, spiceException);
    }

    @Override
    public void onRequestSuccess(TResponse response) {
        onResultRequestSuccess(resultListener, response);
    }

    /**
     * Called when request failed.
     *
     * @param listener      Event listener.
     * @param spiceException {@link SpiceException Server error}.
     * @see OnResultListener
     * @see SpiceException
     */
    public void onResultRequestFailure(OnResultListener listener, SpiceException spiceException) {
        AlertManager.showError(spiceException);

        Log.w(getClass().getName(), spiceException);

        listener.onRequestFailure();
    }

    /**
     * Called when request finished successfully.
     *
     * @param listener Event listener.
     * @param response Parsed response.
     * @see OnResultListener
     */
    public abstract void onResultRequestSuccess(OnResultListener listener, TResponse response);

    /**
     * This is read on every callback, so replacing it affects requests that are still pending.
     */
    public void setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
