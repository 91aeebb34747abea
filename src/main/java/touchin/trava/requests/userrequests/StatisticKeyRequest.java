/*
 * Fetches a statistic key for this user and device, sending the push registration id and the
 * device model as query parameters, and saves the key in Settings. Both the partner key and the
 * user id are flagged as required. handleResponse calls the superclass first, so the key is only
 * stored if that call does not throw TravaServerException.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.util.Device;
import touchin.trava.util.Settings;

public class StatisticKeyRequest extends GetApiRequest<StatisticKeyRequest.Response> {

    public StatisticKeyRequest() {
        super(Response.class);
    }

    @Override
    protected boolean isPartnerKeyRequired() {
        return true;
    }

    @Override
    protected boolean isUserIdRequired() {
        return true;
    }

    @Override
    protected void addParameters(final GenericUrl url) {
        super.addParameters(url);
        url.set("push_token", Settings.getRegistrationId());
        url.set("device", Device.getModel());
    }

    @Override
    protected void handleResponse(final Response response) throws TravaServerException {
        super.handleResponse(response);
        // If the reply has no key field, the int stays at its default of 0, and that 0 is what
        // gets stored.
        Settings.setStatisticKey(response.getKey());
    }

    @Override
    protected String getMethod() {
        return "/statistic/key/";
    }

    public static class Response extends ApiResponse {

        @Key("key")
        int key;

        public int getKey() {
            return key;
        }
    }

}
