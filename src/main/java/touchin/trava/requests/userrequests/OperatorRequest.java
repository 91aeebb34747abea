/*
 * Sends the mobile network code as the mnc parameter of a GET to the operator method; the answer's
 * boolean says whether it is the partner's network.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;

/**
 * Asks whether the mobile network code belongs to the partner operator.
 */
public class OperatorRequest extends GetApiRequest<OperatorRequest.Response> {

    private final String mnc;

    /**
     * The code is taken as a string and sent unchanged.
     */
    public OperatorRequest(final String mnc) {
        super(Response.class);
        this.mnc = mnc;
    }

    @Override
    protected void addParameters(final GenericUrl url) {
        super.addParameters(url);
        url.set("mnc", mnc);
    }

    @Override
    protected String getMethod() {
        return "/user/operator/";
    }

    public static class Response extends ApiResponse {

        /**
         * A primitive boolean, so an answer without this key reads as false.
         */
        @Key("is_megafon")
        private boolean megafon;

        public boolean isMegafon() {
            return megafon;
        }
    }
}
