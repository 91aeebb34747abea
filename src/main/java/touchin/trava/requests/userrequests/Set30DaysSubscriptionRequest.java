/*
 * Sends a POST that sets a 30-day tariff under the current session. The query carries a platform
 * value, and the form-encoded body holds the response data and signature given to the constructor.
 * Both strings are stored unchanged and only read when getPostContent builds the body. The result
 * is read as the shared TariffApiResponse.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.UrlEncodedContent;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import touchin.trava.requests.base.PostApiRequest;
import touchin.trava.requests.responses.base.TariffApiResponse;
import touchin.trava.util.screen.Screen;

public class Set30DaysSubscriptionRequest extends PostApiRequest<Set30DaysSubscriptionRequest.Response> {

    private final String responseData;
    private final String signature;

    public Set30DaysSubscriptionRequest(final String responseData, final String signature) {
        super(Response.class);
        this.responseData = responseData;
        this.signature = signature;
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    @Override
    protected void addParameters(final GenericUrl url) {
        super.addParameters(url);
        // Screen.isTablet picks the platform value: tablets send android_tablet and everything
        // else sends android.
        url.set("platform", Screen.isTablet() ? "android_tablet" : "android");
    }

    @Override
    protected String getMethod() {
        return "/tariff/set30day/";
    }

    @Override
    protected HttpContent getPostContent() {
        final Map<String, String> data = new HashMap<>();
        data.put("response-data", responseData);
        // a missing signature is sent as "1"
        data.put("signature", StringUtils.isNotEmpty(signature) ? signature : "1");
        // The map is written as an application/x-www-form-urlencoded body, and because it is a
        // HashMap the field order is not fixed.
        return new UrlEncodedContent(data);
    }

    public static class Response extends TariffApiResponse {

    }

}
