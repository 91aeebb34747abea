package touchin.trava.requests.util;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import touchin.trava.requests.userrequests.SecureKeyRequest;

/**
 * Executes a {@link SecureKeyRequest} and reports when it has succeeded.
 */
public class TOUpdateRequest {

    private final SpiceManager spiceManager;

    public TOUpdateRequest(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }

    /**
     * Starts a {@link SecureKeyRequest}.
     */
    public void execute() {
        // If the manager is not started, nothing is sent and onUpdateSuccess is never called.
        if (spiceManager.isStarted()) {
            spiceManager.execute(new SecureKeyRequest(), new RequestListener<SecureKeyRequest.Response>() {
                // Failures are dropped, so no callback reaches this class.
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // nothing to do
                }

                @Override
                public void onRequestSuccess(SecureKeyRequest.Response response) {
                    onUpdateSuccess();
                }
            });
        }
    }

    /**
     * Called after the request has finished successfully.
     */
    public void onUpdateSuccess() {
        // nothing to do, just stub
    }
}
