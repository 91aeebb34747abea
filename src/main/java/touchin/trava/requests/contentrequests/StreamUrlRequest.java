/*
 * Requests a playable HTTP URL for one item by id and marks the call as needing a session. When
 * fast download is wanted, the mode parameter is added. The Response exposes the returned url.
 */
package touchin.trava.requests.contentrequests;

import android.support.annotation.NonNull;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;

public class StreamUrlRequest extends GetApiRequest<StreamUrlRequest.Response> {

    @NonNull
    private final String itemId;
    private final boolean fastDownload;

    public StreamUrlRequest(@NonNull final String itemId, final boolean fastDownload) {
        super(Response.class);
        this.itemId = itemId;
        this.fastDownload = fastDownload;
    }

    @Override
    protected void addParameters(final GenericUrl params) {
        super.addParameters(params);
        params.set("itemid", itemId);
        // Without fast download, the mode parameter is left out entirely rather than sent with a
        // different value.
        if (fastDownload) {
            params.set("mode", "fastdownload");
        }
    }

    @Override
    protected String getMethod() {
        return "/stream/gethttp/";
    }

    @Override
    protected boolean isSessionRequired() {
        return true;
    }

    public static class Response extends ApiResponse {
        @NonNull
        @Key("url")
        private String url;

        @NonNull
        public String getUrl() {
            return url;
        }
    }
}
