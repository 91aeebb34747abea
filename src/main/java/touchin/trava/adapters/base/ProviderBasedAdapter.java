/*
 * Adapts a BaseProvider to an Android list: it counts, fetches and recycles rows. It follows the
 * provider's data changes through a listener and builds each row view only once.
 */
package touchin.trava.adapters.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import touchin.trava.providers.base.BaseProvider;
import touchin.trava.views.ViewHolder;

/**
 * Adapter over a BaseProvider: the count is the provider's total count, and items come from
 * getItem, which may be null for rows a loading provider has not fetched yet (asking for such a row
 * starts its load). Rows are built once by newView and holdViews, then bound by bindView.
 */
public abstract class ProviderBasedAdapter<TItem> extends BaseAdapter {

    private BaseProvider<? extends TItem> provider;

    /**
     * One final instance, so the same object is added to and removed from providers.
     */
    private final BaseProvider.OnDataSetChangedListener onDataSetChangedListener = new BaseProvider.OnDataSetChangedListener() {
        @Override
        public void onDataSetChanged() {
            notifyDataSetChanged();
        }
    };

    protected void bindView(final ViewHolder viewHolder, final TItem item, final int position) {
    }

    public TItem get(final int position) {
        // With no provider set every row reads null, and getCount returns 0.
        return provider != null ? provider.getItem(position) : null;
    }

    @Override
    public int getCount() {
        return provider != null ? provider.getTotalCount() : 0;
    }

    @Override
    public TItem getItem(final int position) {
        return get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position is the id, so ids are not stable across data changes.
        return position;
    }

    public BaseProvider<? extends TItem> getProvider() {
        return provider;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        // A recycled view already carries its ViewHolder in its tag, so finding the child views
        // happens once per inflated row.
        if (convertView == null) {
            // Subclasses inflate their own row layout, so no layout id is passed.
            convertView = newView(parent, 0);
            viewHolder = new ViewHolder(convertView);
            holdViews(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every row is bound, even when the provider returns null for it; subclasses check for
        // null.
        bindView(viewHolder, get(position), position);
        return convertView;
    }

    protected void holdViews(final ViewHolder viewHolder) {
    }

    protected abstract View newView(final ViewGroup viewGroup, final int layoutId);

    /**
     * Moves the data-set listener from the old provider to the new one; null detaches the adapter.
     * Setting the provider already held only refreshes the rows, since removing the last listener
     * of a cursor provider closes its cursor.
     */
    public void setProvider(final BaseProvider<? extends TItem> provider) {
        if (this.provider != provider) {
            if (this.provider != null) {
                this.provider.removeOnDataSetChangedListener(onDataSetChangedListener);
            }
            this.provider = provider;
            if (provider != null) {
                provider.addOnDataSetChangedListener(onDataSetChangedListener);
            }
        }
        // Runs even when the provider is unchanged or null, so a null provider empties the list at
        // once.
        notifyDataSetChanged();
    }

}
