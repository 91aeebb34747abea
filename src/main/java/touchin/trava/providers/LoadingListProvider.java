/*
 * Loads items from an API in pages of 60, each fetched with offset pageNum*60 and limit 60.
 * getItem returns null until the page for an index arrives; it starts that request and may also
 * prefetch a neighbouring page. requestingPages holds the pages in flight so that none is
 * requested twice at once. A page shorter than 60 fixes the total count.
 */
package touchin.trava.providers;

import android.util.SparseArray;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import touchin.trava.providers.base.BaseProvider;
import touchin.trava.providers.base.OnProviderInitializedListener;
import touchin.trava.providers.requestcreators.IPartialApiDataRequestCreator;
import touchin.trava.requests.responses.base.EnumerableApiResponse;
import touchin.trava.requests.util.IRequestExecutor;
import touchin.trava.requests.util.RequestWrapper;

/**
 * Base provider for lazy downloading from api by pages (requested when needed by {@link #getItem(int)} method call).
 * <p/>
 * Returns null for items of pages which are not downloaded yet.
 */
public class LoadingListProvider<TItem, TResponse extends EnumerableApiResponse>
        extends BaseProvider<TItem> {

    public static final int ITEMS_COUNT_PER_REQUEST = 60;

    private IRequestExecutor requestExecutor;

    OnProviderInitializedListener onProviderInitializedListener;

    /**
     * Stays null until a short page arrives; until then getTotalCount estimates.
     */
    private Integer totalCount = null;

    private SparseArray<ArrayList<TItem>> pages = new SparseArray<>();

    HashSet<Integer> requestingPages = new HashSet<>();

    final IPartialApiDataRequestCreator<TItem, TResponse> requestCreator;

    public LoadingListProvider(IRequestExecutor requestExecutor, IPartialApiDataRequestCreator<TItem, TResponse> requestCreator) {
        this.requestExecutor = requestExecutor;
        this.requestCreator = requestCreator;
    }

    @Override
    public int getAvailableCount() {
        if (isInitialized()) {
            int count = 0;
            for (int i = 0; i < pages.size(); i++) {
                count += pages.valueAt(i).size();
            }
            return count;
        } else {
            return 0;
        }
    }

    @Override
    public TItem getAvailableItem(int index) {
        return pages.valueAt(index / ITEMS_COUNT_PER_REQUEST)
                .get(index % ITEMS_COUNT_PER_REQUEST);
    }

    @Override
    public TItem getItem(int index) {
        // Example: index 95 is position 35 of page 1.
        int pageNum = index / ITEMS_COUNT_PER_REQUEST;
        int indexInPage = index % ITEMS_COUNT_PER_REQUEST;

        List<TItem> page = pages.get(pageNum);
        if (page == null && !requestingPages.contains(pageNum)) {
            requestPage(pageNum);
        } else {
            // Reached once the page is loaded or in flight. In the first half of a page the
            // previous page is fetched if absent. Past the middle the next page is fetched, but
            // only while the total is unknown, so index 95 requests page 2.
            if (pageNum > 0 && indexInPage < ITEMS_COUNT_PER_REQUEST / 2 && pages.get(pageNum - 1) == null && !requestingPages.contains(pageNum - 1)) {
                requestPage(pageNum - 1);
            } else if (totalCount == null && indexInPage > ITEMS_COUNT_PER_REQUEST / 2 && pages.get(pageNum + 1) == null && !requestingPages.contains(pageNum + 1)) {
                requestPage(pageNum + 1);
            }
        }

        return page != null ? page.get(indexInPage) : null;
    }

    protected IRequestExecutor getRequestExecutor() {
        return requestExecutor;
    }

    @Override
    public int getTotalCount() {
        if (totalCount != null) {
            return totalCount;
        }

        int maxPage = -1;
        for (int i = 0; i < pages.size(); i++) {
            maxPage = Math.max(maxPage, pages.keyAt(i));
        }
        // With pages 0 and 1 loaded this gives 121, one past the loaded items, so reading index
        // 120 starts page 2; with no pages loaded it gives 1.
        return (maxPage + 1) * ITEMS_COUNT_PER_REQUEST + 1;
    }

    public void initialize(int index) {
        requestPage(index / ITEMS_COUNT_PER_REQUEST);
    }

    public boolean isInitialized() {
        return pages.size() > 0;
    }

    protected void onPageLoaded(int pageNum, List<TItem> itemsSource) {
        // At most 60 items are kept, and a shorter page marks the end: for example, 25 items on
        // page 3 give a total of 205.
        ArrayList<TItem> items = new ArrayList<>(itemsSource.subList(0, Math.min(itemsSource.size(), ITEMS_COUNT_PER_REQUEST)));

        pages.put(pageNum, items);
        if (items.size() != ITEMS_COUNT_PER_REQUEST) {
            totalCount = pageNum * ITEMS_COUNT_PER_REQUEST + itemsSource.size();
        }
    }

    private void requestPage(int pageNum) {
        // The page is marked before the request starts so calls made meanwhile don't repeat it;
        // requestExecutor must be set by this point.
        requestingPages.add(pageNum);
        requestExecutor.executeRequest(new RequestWrapper<TResponse>(requestCreator.createRequest(pageNum * ITEMS_COUNT_PER_REQUEST, ITEMS_COUNT_PER_REQUEST)) {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Cleared so a later getItem can retry; the failure is reported only while no page
                // is loaded.
                requestingPages.remove(pageNum);
                if (onProviderInitializedListener != null && !isInitialized()) {
                    onProviderInitializedListener.onProviderInitializationFailed(spiceException);
                }
            }

            @Override
            public void onRequestSuccess(TResponse response) {
                // The page is stored before listeners hear of it, and onProviderInitialized fires
                // after every loaded page, not only the first.
                onPageLoaded(pageNum, requestCreator.parseResponse(response));
                requestingPages.remove(pageNum);
                onDataSetChanged();
                if (onProviderInitializedListener != null) {
                    onProviderInitializedListener.onProviderInitialized();
                }
            }

        }, false);
    }

    public void setOnProviderInitializedListener(OnProviderInitializedListener onProviderInitializedListener) {
        this.onProviderInitializedListener = onProviderInitializedListener;
    }

    public void setRequestExecutor(IRequestExecutor requestExecutor) {
        this.requestExecutor = requestExecutor;
    }

}
