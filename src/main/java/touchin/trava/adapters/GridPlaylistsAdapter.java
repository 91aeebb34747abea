/*
 * Grid adapter for playlist cells that reuses the album cell layout: the title goes in the name
 * field, and a formatted track count goes where an album shows its artist. The menu button is
 * shown only when the actions provider accepts the playlist. Its taps are served by one listener
 * per cell, which reads the playlist from the button's tag.
 */
package touchin.trava.adapters;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.BaseActionsProvider;
import touchin.trava.adapters.base.GridViewAdapter;
import touchin.trava.util.base.IPlaylist;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.Helpers;
import touchin.trava.views.ViewHolder;
import touchin.trava.views.images.LoadingImageView;

public class GridPlaylistsAdapter<TItem extends IPlaylist> extends GridViewAdapter<TItem> {

    /**
     * May be null; the menu button is then hidden in every cell.
     */
    final BaseActionsProvider<TItem> actionsProvider;

    public GridPlaylistsAdapter(final BaseActionsProvider<TItem> actionsProvider) {
        super(false);
        this.actionsProvider = actionsProvider;
    }


    @Override
    protected void bindView(@NonNull final ViewHolder viewHolder, final TItem item, final int position) {
        super.bindView(viewHolder, item, position);

        // Items must be non-null, because the title is read without a check.
        viewHolder.<TextView>getView(R.id.album_name_textView).setText(item.getTitle());
        int trackCount = item.getTracksCount();
        // Count and word form are joined with a space, so 3 tracks show "3 " followed by whatever
        // Helpers.formatTracksCount(3) returns.
        viewHolder.<TextView>getView(R.id.album_artist_name_textView).setText(trackCount + " " + Helpers.formatTracksCount(trackCount));

        viewHolder.<LoadingImageView>getView(R.id.album_imageView).setUrlParameters(item.getImageUrlParameters());

        // The tag is set only when the button is shown, and only a shown button can be tapped.
        if (actionsProvider != null && actionsProvider.canShowDropDown(item)) {
            viewHolder.getView(R.id.track_menu_bt).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.track_menu_bt).setTag(R.id.tag_playlist, item);
        } else
            viewHolder.getView(R.id.track_menu_bt).setVisibility(View.GONE);
    }

    @Override
    protected int getColumnsCount() {
        return Metrics.PLAYLISTS_GRID_VIEW_COLUMNS_COUNT;
    }

    @NonNull
    @Override
    protected void holdViews(@NonNull final ViewHolder viewHolder) {
        super.holdViews(viewHolder);
        viewHolder.findAndHoldViewsByIds(R.id.album_name_textView, R.id.album_artist_name_textView, R.id.album_imageView, R.id.track_menu_bt);
    }

    @NonNull
    @Override
    protected View newView(@NonNull final ViewGroup viewGroup, final int layoutId) {
        View result = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_album, null);
        // One listener per inflated cell, reading the playlist from the tag at click time.
        result.findViewById(R.id.track_menu_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                actionsProvider.showDropDown((TItem) v.getTag(R.id.tag_playlist), v);
            }
        });
        return result;
    }

}
