/*
 * Album grid adapter that adds a mark view to each cell on top of the album binding. newView makes
 * the mark visible once per inflated cell and holdViews registers it. bindView then sets its
 * background from the album's mark resource after the base class has bound the rest.
 */
package touchin.trava.adapters;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.BaseActionsProvider;
import touchin.trava.util.base.IAlbum;
import touchin.trava.views.ViewHolder;

public class MarkedAlbumsAdapter<TItem extends IAlbum> extends AlbumsAdapter<TItem> {

    public MarkedAlbumsAdapter(final BaseActionsProvider<TItem> actionsProvider) {
        // Scroll detection is turned off for this adapter.
        super(actionsProvider, false);
    }

    @Override
    protected void bindView(@NonNull final ViewHolder viewHolder, final TItem item, final int position) {
        super.bindView(viewHolder, item, position);
        // A null item keeps whatever mark the recycled cell showed before.
        if (item != null)
            viewHolder.getView(R.id.mark_view).setBackgroundResource(item.getMarkResourceId());

    }


    @NonNull
    @Override
    protected void holdViews(@NonNull final ViewHolder viewHolder) {
        super.holdViews(viewHolder);
        viewHolder.findAndHoldViewsByIds(R.id.mark_view);
    }

    @NonNull
    @Override
    protected View newView(@NonNull final ViewGroup viewGroup, final int layoutId) {
        View view = super.newView(viewGroup, layoutId);
        // Visibility is set once at inflation; bindView only changes the background.
        view.findViewById(R.id.mark_view).setVisibility(View.VISIBLE);
        return view;
    }

}
