/*
 * Fetches one page of catalogue tracks. Sort order, genre filter and paging come from
 * CatalogRequest, so this class only names the endpoint and reads the track list.
 */
package touchin.trava.requests.contentrequests;

import android.support.annotation.Nullable;

import com.google.api.client.util.Key;

import java.util.List;

import touchin.trava.requests.base.CatalogRequest;
import touchin.trava.requests.enums.SortType;
import touchin.trava.requests.responses.base.EnumerableApiResponse;
import touchin.trava.requests.responses.data.Track;

/**
 * One page of the catalogue's tracks in the given order, of one genre or (genre id 0) of all.
 */
public class CatalogTracksRequest extends CatalogRequest<CatalogTracksRequest.Response> {

    public CatalogTracksRequest(final SortType sortType, final int genreId, @Nullable final Integer page, @Nullable final Integer limit) {
        super(Response.class, sortType, genreId, page, limit);
    }

    @Override
    protected String getMethod() {
        return "/catalog/tracks/";
    }

    public static class Response extends EnumerableApiResponse {

        /**
         * Parsed from the answer's "tracks" array; an answer without that array leaves the list
         * null.
         */
        @Key("tracks")
        private List<Track> tracks;

        public List<Track> getTracks() {
            return tracks;
        }
    }
}
