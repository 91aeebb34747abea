/*
 * Adds paging parameters to GET requests whose answers are enumerable responses, so lists can be
 * loaded one page at a time.
 */
package touchin.trava.requests.base;

import android.support.annotation.Nullable;

import com.google.api.client.http.GenericUrl;

import touchin.trava.requests.responses.base.EnumerableApiResponse;

/**
 * GET request for one page of a list: "page" is 1-based and "limit" is the page size. Either is
 * sent only when not null.
 */
public abstract class PartialEnumerableApiRequest<R extends EnumerableApiResponse> extends GetApiRequest<R> {

    @Nullable
    private final Integer page;
    @Nullable
    private final Integer limit;

    public PartialEnumerableApiRequest(final Class<R> resultType, @Nullable final Integer page, @Nullable final Integer limit) {
        super(resultType);
        this.page = page;
        this.limit = limit;
    }

    @Override
    protected void addParameters(final GenericUrl params) {
        super.addParameters(params);
        // Page 2 with limit 20, for example, adds page=2 and limit=20 after the base parameters.
        if (page != null) {
            params.set("page", page);
        }
        if (limit != null) {
            params.set("limit", limit);
        }
    }
}
