/*
 * Adds a sort order and a genre filter to a paged catalogue GET request; the album, artist and
 * track catalogue requests share it.
 */
package touchin.trava.requests.base;

import android.support.annotation.Nullable;

import com.google.api.client.http.GenericUrl;

import touchin.trava.requests.enums.SortType;
import touchin.trava.requests.responses.base.EnumerableApiResponse;

/**
 * One page of a catalogue list in the given order, of one genre or (genre id 0) of all.
 */
public abstract class CatalogRequest<R extends EnumerableApiResponse> extends PartialEnumerableApiRequest<R> {

    private final SortType sortType;
    private final int genreId;

    public CatalogRequest(final Class<R> resultType, final SortType sortType, final int genreId, @Nullable final Integer page, @Nullable final Integer limit) {
        super(resultType, page, limit);
        this.sortType = sortType;
        this.genreId = genreId;
    }

    @Override
    protected void addParameters(final GenericUrl params) {
        super.addParameters(params);
        // sortType must not be null, since its parameter value is always read.
        params.set("sort", sortType.getParameterValue());
        // Genre id 0 leaves the parameter out; genre 7, for example, adds genreid=7.
        if (genreId != 0) {
            params.set("genreid", genreId);
        }
    }
}
