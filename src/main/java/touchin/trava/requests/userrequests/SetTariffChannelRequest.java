/*
 * Sends a GET under the current session that selects a channel, passing only the channel's id as
 * channelid. The Channel is held from construction and read when the query is built, so a null
 * channel fails at that point rather than in the constructor. The response maps a tariffs list
 * from the JSON reply.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import java.util.List;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Channel;
import touchin.trava.requests.responses.data.Tariff;

public class SetTariffChannelRequest extends GetApiRequest<SetTariffChannelRequest.Response> {

    private final Channel channel;

    public SetTariffChannelRequest(final Channel channel) {
        super(Response.class);
        this.channel = channel;
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    @Override
    protected void addParameters(final GenericUrl url) {
        super.addParameters(url);
        url.set("channelid", channel.getId());
    }

    @Override
    protected String getMethod() {
        return "/tomegafon/setchannel/";
    }

    public static class Response extends ApiResponse {

        @Key("tariffs")
        private List<Tariff> tariffs;

    }
}
