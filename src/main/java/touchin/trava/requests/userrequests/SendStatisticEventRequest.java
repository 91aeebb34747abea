/*
 * Posts one statistic event as a URL-encoded form with three fields: the statistic key from
 * Settings, the name of the event's type constant and the event's XML. The partner key and user id
 * flags are switched on for PostApiRequest.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.http.HttpContent;
import com.google.api.client.http.UrlEncodedContent;

import java.util.HashMap;
import java.util.Map;

import touchin.trava.requests.base.PostApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.statistic.StatisticEvent;
import touchin.trava.util.Settings;

/**
 * Uploads one queued statistic event (its XML) with the statistic key.
 */
public class SendStatisticEventRequest extends PostApiRequest<SendStatisticEventRequest.Response> {

    private final StatisticEvent statisticEvent;

    public SendStatisticEventRequest(final StatisticEvent statisticEvent) {
        super(Response.class);
        this.statisticEvent = statisticEvent;
    }

    @Override
    protected String getMethod() {
        return "/statistic/send/";
    }

    @Override
    protected HttpContent getPostContent() {
        // The type field is the enum constant's name(), so an event of type X is sent as "X"; data
        // holds the XML text as it is.
        final Map<String, Object> data = new HashMap<>();
        data.put("key", Settings.getStatisticKey());
        data.put("type", statisticEvent.getStatisticEventType().name());
        data.put("data", statisticEvent.getXmlData());
        return new UrlEncodedContent(data);
    }

    /**
     * Reported as required to PostApiRequest, which decides how the partner key is attached.
     */
    @Override
    protected boolean isPartnerKeyRequired() {
        return true;
    }

    @Override
    protected boolean isUserIdRequired() {
        return true;
    }

    public static class Response extends ApiResponse {
    }
}
