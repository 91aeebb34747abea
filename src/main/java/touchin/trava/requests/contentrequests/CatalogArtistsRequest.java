/*
 * Fetches one page of catalogue artists. Sort order, genre filter and paging come from
 * CatalogRequest, so this class only names the endpoint and reads the artist list.
 */
package touchin.trava.requests.contentrequests;

import android.support.annotation.Nullable;

import com.google.api.client.util.Key;

import java.util.List;

import touchin.trava.requests.base.CatalogRequest;
import touchin.trava.requests.enums.SortType;
import touchin.trava.requests.responses.base.EnumerableApiResponse;
import touchin.trava.requests.responses.data.Artist;

/**
 * One page of the catalogue's artists in the given order, of one genre or (genre id 0) of all.
 */
public class CatalogArtistsRequest extends CatalogRequest<CatalogArtistsRequest.Response> {

    public CatalogArtistsRequest(final SortType sortType, final int genreId, @Nullable final Integer page, @Nullable final Integer limit) {
        super(Response.class, sortType, genreId, page, limit);
    }

    @Override
    protected String getMethod() {
        return "/catalog/artists/";
    }

    public static class Response extends EnumerableApiResponse {

        /**
         * Parsed from the answer's "artists" array; an answer without that array leaves the list
         * null.
         */
        @Key("artists")
        private List<Artist> artists;

        public List<Artist> getArtists() {
            return artists;
        }
    }
}
