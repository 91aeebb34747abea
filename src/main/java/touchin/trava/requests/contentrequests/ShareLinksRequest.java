/*
 * Asks the server for the share links of one content item, sending its type and id as query
 * parameters after the base parameters. The parsed Response holds a list of Link records, and
 * getLink picks the one whose code matches a social network's parameter value. The request also
 * reports that a partner key is required.
 */
package touchin.trava.requests.contentrequests;

import android.support.annotation.NonNull;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import java.util.List;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.requests.responses.base.ApiResponse;

public class ShareLinksRequest extends GetApiRequest<ShareLinksRequest.Response> {

    private final int contentId;
    @NonNull
    private final ContentItemType contentItemType;

    public ShareLinksRequest(final int contentId, @NonNull final ContentItemType contentItemType) {
        super(Response.class);
        this.contentId = contentId;
        this.contentItemType = contentItemType;
    }

    @Override
    protected void addParameters(final GenericUrl params) {
        super.addParameters(params);
        // The type is sent as the enum's parameter value, not its name, so the server receives
        // whatever getParameterValue returns.
        params.set("type", contentItemType.getParameterValue());
        params.set("id", contentId);
    }

    @Override
    protected String getMethod() {
        return "/social/getsharelinks/";
    }

    @Override
    protected boolean isPartnerKeyRequired() {
        return true;
    }

    public static class Response extends ApiResponse {
        @Key("links")
        private List<Link> links;

        /**
         * Returns the first link whose code equals the network's parameter value, so with
         * duplicate codes later links are never reached. When nothing matches it throws a
         * RuntimeException instead of returning null, so callers should ask only for networks the
         * server returned.
         */
        public Link getLink(@NonNull final SocialNetworkType socialNetworkType) {
            for (final Link link : links) {
                if (link.getCode().equals(socialNetworkType.getParameterValue())) {
                    return link;
                }
            }
            throw new RuntimeException("Unsupported sharing social network");
        }

        /**
         * One share entry, where each field is filled from the JSON key named in its Key
         * annotation; for example, contentUrl comes from url and imageUrl comes from photo.
         */
        public static class Link {
            @Key("code")
            @NonNull
            private String code;
            @Key("url")
            @NonNull
            private String contentUrl;
            @Key("description")
            @NonNull
            private String description;
            @Key("photo")
            @NonNull
            private String imageUrl;
            @Key("subtitle")
            @NonNull
            private String subtitle;
            @Key("title")
            @NonNull
            private String title;

            @NonNull
            public String getCode() {
                return code;
            }

            @NonNull
            public String getContentUrl() {
                return contentUrl;
            }

            @NonNull
            public String getDescription() {
                return description;
            }

            @NonNull
            public String getImageUrl() {
                return imageUrl;
            }

            @NonNull
            public String getSubtitle() {
                return subtitle;
            }

            @NonNull
            public String getTitle() {
                return title;
            }
        }
    }
}
