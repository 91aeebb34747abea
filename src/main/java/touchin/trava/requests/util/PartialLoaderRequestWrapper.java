package touchin.trava.requests.util;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.requestcreators.IPartialApiDataRequestCreator;
import touchin.trava.requests.responses.base.EnumerableApiResponse;

/**
 * <p>
 * Used to get and return all items from server.
 * </p>
 * <p>
 * When request finished successfully, but was not all items, we should get next starting from {@code currentPage}
 * until all items not loaded.
 * </p>
 *
 * @param <TItem>     A response item.
 * @param <TResponse> The type of wrapped response object.
 * @see IPartialApiDataRequestCreator
 */
public abstract class PartialLoaderRequestWrapper<TItem, TResponse extends EnumerableApiResponse>
        extends ResultRequestWrapper<TResponse> {

    private final IPartialApiDataRequestCreator<TItem, TResponse> requestCreator;

    private int currentPage;
    private List<TItem> items;

    /**
     * @param requestCreator Object that can create sample requests and parse responses.
     */
    public PartialLoaderRequestWrapper(IPartialApiDataRequestCreator<TItem, TResponse> requestCreator) {
        // Pages are 1-based: page 1 covers items 0 to 99.
        currentPage = 1;
        items = new ArrayList<>();

        this.requestCreator = requestCreator;
    }

    // pages hold 100 items each
    private int getLowerBound() {
        // Example: page 3 gives lower bound 200 and upper bound 300.
        return (currentPage - 1) * 100;
    }

    private int getUpperBound() {
        return getLowerBound() + 100;
    }

    @Override
    public void executeRequestInternal() {
        // setSpiceManager must be called before this, because isActual and getSpiceManager read
        // the manager.
        if (isActual()) {
            getSpiceManager().execute(prepareRequest(requestCreator
                    .createRequest(getLowerBound(), 100)), this);
        }
    }

    /**
     * Called when request finished successfully.
     *
     * @param listener Event listener.
     * @param items    Parsed items.
     * @see OnResultListener
     */
    public abstract void onResultRequestSuccess(OnResultListener listener, List<TItem> items);

    @Override
    public void onResultRequestSuccess(OnResultListener listener, TResponse response) {
        List<TItem> newItems = requestCreator.parseResponse(response);

        // Items collect across every page of this instance and are never cleared.
        items.addAll(newItems);

        int lowerBound = getLowerBound();

        // we should execute request until all values were not loaded
        if (lowerBound + newItems.size() == getUpperBound()) {
            currentPage++;
            executeRequestInternal();
        } else {
            // The listener gets the whole accumulated list, not just the last page.
            onResultRequestSuccess(listener, items);
        }
    }
}
