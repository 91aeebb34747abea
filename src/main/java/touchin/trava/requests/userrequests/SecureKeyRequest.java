/*
 * Fetches the subscription key and time in one session-bound GET. handleResponse runs the base
 * handling first, then decrypts the key with the current user's session id, stores it in
 * Subscription and finally stores the remaining time. The session id is read at the moment the
 * answer is handled, so the same user must still be current then.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.util.Key;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.User;
import touchin.trava.util.crypto.CryptHelper;

/**
 * Refreshes the subscription: stores the key that decodes saved tracks (sent 3DES-encrypted with
 * the session id) and the remaining subscription time. Needs a session.
 */
public class SecureKeyRequest extends GetApiRequest<SecureKeyRequest.Response> {

    public SecureKeyRequest() {
        super(Response.class);
    }

    @Override
    protected String getMethod() {
        return "/user/securekey/";
    }

    @Override
    protected void handleResponse(final Response response) throws TravaServerException {
        // The base handling runs first; the key is decoded only after it returns.
        super.handleResponse(response);
        try {
            // The server's key is 3DES-decoded with the session id and handed to Subscription,
            // where the download service later reads it through getEncryptKey.
            Subscription.setEncryptKey(CryptHelper.decrypt3Des(response.key, User.getCurrentUser().getSessionId()));
        } catch (final GeneralSecurityException | UnsupportedEncodingException e) {
            // Crypto or encoding failures are rethrown unchecked, so the remaining time is not
            // updated either.
            throw new IllegalStateException(e);
        }
        // Runs only after the key is set; 0 means no subscription time is left.
        Subscription.updateRemainingTime(response.remainingTime);
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    public static class Response extends ApiResponse {

        @Key("key")
        private String key;
        /**
         * Milliseconds of subscription left; 0 when there is none.
         */
        @Key("remaining_time")
        private long remainingTime;
    }
}
