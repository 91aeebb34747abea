/*
 * Fetches the complete genre list in one GET without paging or parameters of its own, so every
 * call builds the same URL apart from the base parameters.
 */
package touchin.trava.requests.contentrequests;

import com.google.api.client.util.Key;

import java.util.List;

import touchin.trava.requests.base.GetApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;
import touchin.trava.requests.responses.data.Genre;

/**
 * All genres of the catalogue.
 */
public class GenresRequest extends GetApiRequest<GenresRequest.Response> {

    public GenresRequest() {
        super(Response.class);
    }

    @Override
    protected String getMethod() {
        return "/genres/get/";
    }

    public static class Response extends ApiResponse {

        @Key("genres")
        private List<Genre> genres;

        public List<Genre> getGenres() {
            return genres;
        }
    }
}
