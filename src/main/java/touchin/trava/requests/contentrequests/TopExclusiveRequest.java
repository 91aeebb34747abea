/*
 * Fetches the exclusive albums list and takes no caller input: besides the base parameters it
 * always sends format=plural, and the Response exposes the albums array. Results report a one-day
 * cache expiry of 86,400,000 ms.
 */
package touchin.trava.requests.contentrequests;

import android.support.annotation.NonNull;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import java.util.List;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Album;

public class TopExclusiveRequest extends GetApiRequest<TopExclusiveRequest.Response> {

    public static final long CACHE_EXPIRY_DURATION = 1 * 24 * 60 * 60 * 1000; // one day

    public TopExclusiveRequest() {
        super(Response.class);
    }

    @Override
    protected void addParameters(final GenericUrl params) {
        super.addParameters(params);
        // The format value is fixed, so every instance sends identical parameters.
        params.set("format", "plural");
    }

    @Override
    public long getCacheExpiryDuration() {
        return CACHE_EXPIRY_DURATION;
    }

    @Override
    protected String getMethod() {
        return "/top/getexclusive/";
    }

    public static class Response extends ApiResponse {
        @NonNull
        @Key("albums")
        private List<Album> albums;

        @NonNull
        public List<Album> getAlbums() {
            return albums;
        }
    }
}
