/*
 * Shows a fixed list of items in a drop-down popup, one text row each. The list is wrapped in a
 * ListProvider, and subclasses only turn an item into its label.
 */
package touchin.trava.adapters.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import touchin.trava.R;
import touchin.trava.providers.ListProvider;
import touchin.trava.views.ViewHolder;

/**
 * Rows of a drop-down popup: one text per item, as given by getStringSource.
 */
public abstract class BaseDropDownListAdapter<TItem> extends ProviderBasedAdapter<TItem> {

    public BaseDropDownListAdapter(final List<TItem> items) {
        // Set in the constructor, so the rows exist before the adapter is handed to a popup.
        setProvider(new ListProvider<>(items));
    }

    /**
     * Called on every bind, including rebinds of recycled rows.
     */
    public abstract String getStringSource(TItem item);

    @Override
    protected void bindView(final ViewHolder viewHolder, final TItem item, final int position) {
        super.bindView(viewHolder, item, position);
        viewHolder.<TextView>getView(R.id.dropdown_item_title).setText(getStringSource(item));
    }

    @Override
    protected View newView(final ViewGroup viewGroup, final int layoutId) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dropdown, viewGroup, false);
    }

}
