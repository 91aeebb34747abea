/*
 * Queries /tariff/checkToQueue/ under the current session and turns the toption_queue_status
 * string from the reply into a yes-or-no answer through isInQueue.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.util.Key;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;

public class SubscriptionStatusRequest extends GetApiRequest<SubscriptionStatusRequest.Response> {

    public SubscriptionStatusRequest() {
        super(Response.class);
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    @Override
    protected String getMethod() {
        return "/tariff/checkToQueue/";
    }

    public static class Response extends ApiResponse {

        @Key("toption_queue_status")
        private String result;

        public boolean isInQueue() {
            // Any non-empty status counts as queued. A missing field (null) and "" both give
            // false, while a value such as "pending" gives true.
            return result != null && !result.equals("");
        }

    }
}
