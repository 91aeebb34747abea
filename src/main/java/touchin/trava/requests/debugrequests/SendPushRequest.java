/*
 * Debug request that asks the server to send a push message with the fixed text Test! to this
 * device's registration id. It needs a partner key and returns the id of the created push.
 */
package touchin.trava.requests.debugrequests;

import android.support.annotation.NonNull;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.util.Settings;

public class SendPushRequest extends GetApiRequest<SendPushRequest.Response> {

    public SendPushRequest() {
        super(Response.class);
    }

    @Override
    protected void addParameters(final GenericUrl params) {
        super.addParameters(params);
        // The registration id is read from Settings when the parameters are built, not when the
        // request is constructed.
        params.set("push_token", Settings.getRegistrationId());
        params.set("text", "Test!");
    }

    @Override
    protected String getMethod() {
        return "/push/send/";
    }

    @Override
    protected boolean isPartnerKeyRequired() {
        return true;
    }

    public static class Response extends ApiResponse {
        @NonNull
        @Key("push_id")
        private String pushId;

        @NonNull
        public String getPushId() {
            return pushId;
        }
    }
}
