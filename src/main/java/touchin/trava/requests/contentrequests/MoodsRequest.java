/*
 * Requests the mood list with a GET on the path "/moods/get/"; Response.class goes to the
 * superclass as the reply type, and the @Key annotation fills moods from the reply's JSON "moods"
 * array.
 */
package touchin.trava.requests.contentrequests;

import com.google.api.client.util.Key;

import java.util.List;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Mood;

/**
 * Moods a mix can be made for.
 */
public class MoodsRequest extends GetApiRequest<MoodsRequest.Response> {

    public MoodsRequest() {
        super(Response.class);
    }

    @Override
    protected String getMethod() {
        return "/moods/get/";
    }

    public static class Response extends ApiResponse {

        @Key("moods")
        private List<Mood> moods;

        public List<Mood> getMoods() {
            return moods;
        }
    }
}
