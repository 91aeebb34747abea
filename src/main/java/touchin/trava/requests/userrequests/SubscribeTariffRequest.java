/*
 * Sends a GET to /tariff/setto/ under the current session, with no parameters of its own, and
 * reads the result as the shared TariffApiResponse.
 */
package touchin.trava.requests.userrequests;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.TariffApiResponse;

public class SubscribeTariffRequest extends GetApiRequest<SubscribeTariffRequest.Response> {

    public SubscribeTariffRequest() {
        super(Response.class);
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    @Override
    protected String getMethod() {
        return "/tariff/setto/";
    }

    public static class Response extends TariffApiResponse {

    }

}
