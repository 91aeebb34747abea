/*
 * Fetches the public offer with a GET that has no parameters of its own, exposing the content key
 * of the answer as a string; no session or other flags are set.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.util.Key;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;

/**
 * Text of the public offer, as HTML.
 */
public class OfferRequest extends GetApiRequest<OfferRequest.Response> {

    public OfferRequest() {
        super(Response.class);
    }

    @Override
    protected String getMethod() {
        return "/user/offer/";
    }

    public static class Response extends ApiResponse {

        /**
         * Holds the HTML text; null when the key is missing.
         */
        @Key("content")
        private String content;

        public String getContent() {
            return content;
        }
    }
}
