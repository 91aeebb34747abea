/*
 * Fetches a channel list under the current session from /tariff/getchannels/. The Channel objects
 * are mapped from the channels key of the reply, alongside the fields that TariffApiResponse
 * already provides.
 */
package touchin.trava.requests.userrequests;

import com.google.api.client.util.Key;

import java.util.List;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.TariffApiResponse;
import touchin.trava.requests.responses.data.Channel;

public class TariffChannelsRequest extends GetApiRequest<TariffChannelsRequest.Response> {

    public TariffChannelsRequest(final int id) {
        super(Response.class);
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    @Override
    protected String getMethod() {
        return "/tomegafon/getchannels/";
    }

    public static class Response extends TariffApiResponse {

        @Key("channels")
        private List<Channel> channels;

        public List<Channel> getChannels() {
            // Returns the parsed list as it is, which is null when the reply has no channels key.
            return channels;
        }
    }

}
