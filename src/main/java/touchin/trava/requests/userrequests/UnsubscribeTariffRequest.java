/*
 * Sends a GET to /tariff/unsubscribeto/ under the current session with no extra parameters and
 * reads the result as TariffApiResponse. It matches SubscribeTariffRequest except for the path.
 */
package touchin.trava.requests.userrequests;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.TariffApiResponse;

public class UnsubscribeTariffRequest extends GetApiRequest<UnsubscribeTariffRequest.Response> {

    public UnsubscribeTariffRequest() {
        super(Response.class);
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    @Override
    protected String getMethod() {
        return "/tariff/unsubscribeto/";
    }

    public static class Response extends TariffApiResponse {

    }

}
