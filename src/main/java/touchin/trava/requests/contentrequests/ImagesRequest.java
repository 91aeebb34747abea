/*
 * Looks up image URLs for one or several content items of a single type in one call. The URLs come
 * back as pairs that tie each one to a content id. The partner key flag makes BaseApiRequest add
 * the key to the query.
 */
package touchin.trava.requests.contentrequests;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.responses.base.ApiResponse;

/**
 * Image URLs of content items of one type, e.g. artist photos. Needs a partner key.
 */
public class ImagesRequest extends GetApiRequest<ImagesRequest.Response> {

    private final List<Integer> ids;
    private final ContentItemType contentItemType;

    public ImagesRequest(final int id, final ContentItemType contentItemType) {
        // A single id becomes a one-element list, so both constructors produce the same query
        // form.
        this(Collections.singletonList(id), contentItemType);
    }

    public ImagesRequest(final Collection<Integer> ids, final ContentItemType contentItemType) {
        super(Response.class);
        // Copied so that later changes to the caller's collection don't alter the URL or cache key
        // of this request.
        this.ids = new ArrayList<>(ids);
        this.contentItemType = contentItemType;
    }

    @Override
    protected void addParameters(final GenericUrl params) {
        super.addParameters(params);
        // The Google HTTP client writes each list element as its own parameter, so ids 3 and 8
        // give ids[]=3&ids[]=8.
        params.set("ids[]", ids);
        params.set("type", contentItemType.getParameterValue());
    }

    @Override
    protected String getMethod() {
        return "/content/images/";
    }

    @Override
    protected boolean isPartnerKeyRequired() {
        return true;
    }

    public static class Response extends ApiResponse {

        @Key("images")
        private List<ContentImagePair> contentImagePairs;

        public List<ContentImagePair> getContentImagePairs() {
            return contentImagePairs;
        }

        /**
         * Each pair carries its content id, so a URL can be matched to its item without relying on
         * the order of the answer.
         */
        public static class ContentImagePair {

            @Key("contentid")
            private int contentId;
            @Key("url")
            private String imageUrl;

            public int getContentId() {
                return contentId;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
