/*
 * Large-track list adapter that adds a mark view to each row, with its background taken from the
 * mark resource of the track's album. The mark is made visible once at inflation, and its
 * background is replaced on every bind after the base row binding.
 */
package touchin.trava.adapters;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.BaseActionsProvider;
import touchin.trava.util.base.ITrack;
import touchin.trava.views.ViewHolder;

public class MarkedTracksAdapter<TItem extends ITrack> extends BigTracksAdapter<TItem> {

    public MarkedTracksAdapter(BaseActionsProvider<TItem> actionsProvider) {
        super(actionsProvider);
    }

    @Override
    protected void bindView(@NonNull final ViewHolder viewHolder, final TItem item, final int position) {
        super.bindView(viewHolder, item, position);
        // The mark comes from the track's album, not the track itself.
        if (item != null)
            viewHolder.getView(R.id.mark_view).setBackgroundResource(item.getAlbum().getMarkResourceId());
    }

    @NonNull
    @Override
    protected void holdViews(@NonNull final ViewHolder viewHolder) {
        super.holdViews(viewHolder);
        // Registered after the base views so the holder can return it in bindView.
        viewHolder.findAndHoldViewsByIds(R.id.mark_view);
    }

    @NonNull
    @Override
    public View newView(@NonNull final ViewGroup viewGroup, final int layoutId) {
        View view = super.newView(viewGroup, layoutId);
        // Visibility is set once per inflated row; binding only swaps the background.
        view.findViewById(R.id.mark_view).setVisibility(View.VISIBLE);
        return view;
    }

}
