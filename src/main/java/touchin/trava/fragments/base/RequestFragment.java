/*
 * Adds a request cycle to BaseFragment: refresh shows the progress overlay and calls the
 * subclass's request, and the outcome comes back through the OnResultListener methods to show
 * either the content or the refresh button. onResume refreshes when isNeedRequest says so, and
 * otherwise goes straight to the success path. Through these helpers the progress overlay and the
 * refresh button never show together.
 */
package touchin.trava.fragments.base;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.Date;

import touchin.trava.requests.util.ResultRequestWrapper;

public abstract class RequestFragment extends BaseFragment implements OnResultListener {

    /**
     * True from each executeRequest until a listener clears it; only actionRequest checks it.
     */
    boolean isRequesting = false;

    /**
     * Set on the refresh button in onViewCreated; onPause takes it off and onResume sets it again.
     */
    private OnClickListener refreshListener;

    /**
     * Every request path ends here, which sets the flag and routes by the request's own isLocal
     * choice.
     */
    private void executeRequest(ResultRequestWrapper request, OnResultListener listener) {
        isRequesting = true;
        request.setResultListener(listener);
        super.executeRequest(request, request.isLocal());
    }

    public void actionRequest(ResultRequestWrapper request) {
        // While any request is running, an action request is dropped, not queued.
        if (!isRequesting) {
            showProgressBar(false);
            // This listener only hides the overlay, so the fragment's own success and failure
            // handlers, which switch the content and the refresh button, are not called.
            executeRequest(request, new OnResultListener() {

                @Override
                public void onRequestFailure() {
                    hideProgressBar();
                    isRequesting = false;
                }

                @Override
                public void onRequestSuccess() {
                    hideProgressBar();
                    isRequesting = false;
                }
            });
        }
    }

    /**
     * Sends a follow-up request to the listener of an earlier one, so its result reaches that
     * listener.
     */
    public void continueRequest(OnResultListener onResultListener, ResultRequestWrapper request) {
        executeRequest(request, onResultListener);
    }

    public void executeRequest(ResultRequestWrapper request) {
        executeRequest(request, this);
    }

    protected boolean isNeedRequest() {
        return true;
    }

    public boolean isTimeExpired(long initializationTime, long expiredTime) {
        // True only when strictly more than expiredTime ms have passed; e.g. with
        // initializationTime 1,000 and expiredTime 500, it gives false at 1,500 and true at 1,501.
        return new Date().getTime() - initializationTime - expiredTime > 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detached while paused and restored in onResume.
        getRefreshBtn().setOnClickListener(null);
    }

    @Override
    public void onRequestFailure() {
        showRefreshBtn();
        isRequesting = false;
    }

    @Override
    public void onRequestSuccess() {
        showContent();
        isRequesting = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        getRefreshBtn().setOnClickListener(refreshListener);
        // When no new data is needed, onRequestSuccess runs directly to show the content.
        if (isNeedRequest()) {
            refresh(true);
        } else {
            onRequestSuccess();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRefreshBtn().setOnClickListener(refreshListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh(true);
            }
        });
    }

    public void refresh(boolean hideContent) {
        showProgressBar(hideContent);
        request();
    }

    public abstract void request();

    @Override
    protected void showContent() {
        super.showContent();
        getRefreshBtn().setVisibility(View.GONE);
    }

    @Override
    protected void showProgressBar(boolean hideContent) {
        super.showProgressBar(hideContent);
        getRefreshBtn().setVisibility(View.GONE);
    }

    protected void showRefreshBtn() {
        // The content is hidden only if the view still exists; the refresh button then shows and
        // the progress overlay hides.
        if (getContentView() != null) {
            getContentView().setVisibility(View.INVISIBLE);
        }
        getRefreshBtn().setVisibility(View.VISIBLE);
        hideProgressBar();
    }
}
