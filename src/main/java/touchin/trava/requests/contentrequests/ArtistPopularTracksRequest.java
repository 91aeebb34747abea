/*
 * Fetches one page of an artist's popular tracks. Paging comes from the base class and the artist
 * filter from this class, and the tracks are read from the answer's "tracks" array.
 */
package touchin.trava.requests.contentrequests;

import android.support.annotation.Nullable;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import java.util.List;

import touchin.trava.requests.base.PartialEnumerableApiRequest;
import touchin.trava.requests.responses.base.EnumerableApiResponse;
import touchin.trava.requests.responses.data.Track;

/**
 * One page of an artist's most popular tracks.
 */
public class ArtistPopularTracksRequest extends PartialEnumerableApiRequest<ArtistPopularTracksRequest.Response> {

    private final int artistId;

    public ArtistPopularTracksRequest(final int artistId, @Nullable final Integer page, @Nullable final Integer limit) {
        super(Response.class, page, limit);
        this.artistId = artistId;
    }

    @Override
    protected void addParameters(final GenericUrl params) {
        super.addParameters(params);
        // The artist id and the paging share one URL: artist 5 with page 1 and limit 10 sends
        // artistid=5, page=1 and limit=10 together, and that URL also feeds the cache key when
        // caching is on.
        params.set("artistid", artistId);
    }

    @Override
    protected String getMethod() {
        return "/artist/populartracks/";
    }

    public static class Response extends EnumerableApiResponse {

        @Key("tracks")
        private List<Track> tracks;

        public List<Track> getTracks() {
            return tracks;
        }
    }
}
