/*
 * Fetches the tariff list with the session, the partner key and the user id all flagged as
 * required. The tariffs JSON key is mapped into a list of Tariff. No query parameters or response
 * handling are added beyond what GetApiRequest does.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.util.Key;

import java.util.List;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Tariff;

public class TariffsRequest extends GetApiRequest<TariffsRequest.Response> {

    public TariffsRequest() {
        super(Response.class);
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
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
    protected String getMethod() {
        return "/tariffs/get/";
    }

    public static class Response extends ApiResponse {

        @Key("tariffs")
        private List<Tariff> tariffs;

        public List<Tariff> getTariffs() {
            // This is null when the reply omits tariffs, so callers cannot assume they get an
            // empty list.
            return tariffs;
        }
    }

}
