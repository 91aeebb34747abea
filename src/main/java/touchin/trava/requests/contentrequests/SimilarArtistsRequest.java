/*
 * Fetches a page of artists similar to one artist, adding the artist id to the parameters the
 * paging base class sets. Results report a one-day cache expiry, and the request declares that a
 * partner key is required.
 */
package touchin.trava.requests.contentrequests;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.requests.base.PartialEnumerableApiRequest;
import touchin.trava.requests.responses.base.EnumerableApiResponse;
import touchin.trava.requests.responses.data.Artist;

public class SimilarArtistsRequest extends PartialEnumerableApiRequest<SimilarArtistsRequest.Response> {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is well within int range, so the multiplication
     * cannot overflow before it is widened to long.
     */
    public static final long CACHE_EXPIRY_DURATION = 1 * 24 * 60 * 60 * 1000; // one day
    private final int artistId;

    /**
     * Page and limit may be null, and they are handed to the base class unchanged.
     */
    public SimilarArtistsRequest(final int artistId, @Nullable final Integer page, @Nullable final Integer limit) {
        super(Response.class, page, limit);
        this.artistId = artistId;
    }

    @Override
    protected void addParameters(final GenericUrl params) {
        super.addParameters(params);
        params.set("artistid", artistId);
    }

    @Override
    public long getCacheExpiryDuration() {
        return CACHE_EXPIRY_DURATION;
    }

    @NonNull
    @Override
    protected String getMethod() {
        return "/artist/getsimilar/";
    }

    @Override
    protected boolean isPartnerKeyRequired() {
        return true;
    }

    public static class Response extends EnumerableApiResponse {

        @Nullable
        @Key("artists")
        private List<Artist> artists;

        @NonNull
        public List<Artist> getArtists() {
            // A missing artists key leaves the field null, so an empty list is returned instead.
            // It is a fresh list on each call, so items added to it are not kept.
            return artists != null
                    ? artists
                    : new ArrayList<>(0);
        }
    }
}
