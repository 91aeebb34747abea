/*
 * Contract for a provider that reports changes through Android DataSetObserver objects and is set
 * up by initialize with an optimal number of elements; its default page size is 20.
 */
package touchin.trava.providers.base;

import android.database.DataSetObserver;

public interface IPartialProvider<TItem> {

    public static final int DEFAULT_ITEMS_ON_PAGE_COUNT = 20;

    public void addDataSetObserver(final DataSetObserver dataSetObserver);

    public int getCount();

    public TItem getItem(final int position);

    public void initialize(final int optimalNumberOfElements);

    public void removeDataSetObserver(final DataSetObserver dataSetObserver);

    public void setSingleDataSetObserver(final DataSetObserver dataSetObserver);

}
