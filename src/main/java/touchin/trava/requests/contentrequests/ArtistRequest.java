/*
 * Loads an artist's details together with one page of its albums in a single call. The page and
 * limit apply to the album list, and the artist object comes along with every page.
 */
package touchin.trava.requests.contentrequests;

import android.support.annotation.Nullable;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import java.util.List;

import touchin.trava.requests.base.PartialEnumerableApiRequest;
import touchin.trava.requests.responses.base.EnumerableApiResponse;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Artist;

/**
 * An artist with one page of its albums; the count is the number of all its albums.
 */
public class ArtistRequest extends PartialEnumerableApiRequest<ArtistRequest.Response> {

    private final int artistId;

    public ArtistRequest(final int artistId, @Nullable final Integer page, @Nullable final Integer limit) {
        super(Response.class, page, limit);
        this.artistId = artistId;
    }

    @Override
    protected void addParameters(final GenericUrl params) {
        super.addParameters(params);
        // The artist id is always sent; page and limit are sent only when given.
        params.set("artistid", artistId);
    }

    @Override
    protected String getMethod() {
        return "/artist/get/";
    }

    public static class Response extends EnumerableApiResponse {

        @Key("artist")
        private Artist artist;
        @Key("albums")
        private List<Album> albums;

        /**
         * The list itself, so callers may change it.
         */
        public List<Album> getAlbums() {
            return albums;
        }

        /**
         * Returned as parsed, which is null when the answer had no "artist" field.
         */
        public Artist getArtist() {
            return artist;
        }
    }
}
