/*
 * Playlist grid adapter that shows a per-playlist mark in each cell, layered on the playlist grid
 * binding. The mark view is made visible when a cell is inflated, registered with the holder, and
 * given the playlist's mark background on every bind.
 */
package touchin.trava.adapters;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.BaseActionsProvider;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.views.ViewHolder;

public class MarkedPlaylistsAdapter extends GridPlaylistsAdapter<Playlist> {

    public MarkedPlaylistsAdapter(BaseActionsProvider<Playlist> actionsProvider) {
        super(actionsProvider);
    }


    @Override
    protected void bindView(@NonNull final ViewHolder viewHolder, final Playlist item, final int position) {
        super.bindView(viewHolder, item, position);

        // No null check here, matching the base bindView, which also needs a non-null playlist.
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
        // Visibility is set once per inflated cell; binding only swaps the background.
        view.findViewById(R.id.mark_view).setVisibility(View.VISIBLE);
        return view;
    }

}
