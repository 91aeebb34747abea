/*
 * Grid adapter that fills album cells with title, artist name and cover image, and sends taps on
 * each cell's menu button to the actions provider. The work is split across three steps. newView
 * inflates a cell and attaches one click listener, and holdViews registers the child views.
 * bindView runs for each position and stores the current album as a tag on the menu button, so the
 * shared listener knows which album to act on.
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
import touchin.trava.util.base.IAlbum;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.ViewHolder;
import touchin.trava.views.images.LoadingImageView;

public class AlbumsAdapter<TItem extends IAlbum> extends GridViewAdapter<TItem> {

    /**
     * Receives every menu-button tap; the constructor requires it to be non-null.
     */
    final BaseActionsProvider<TItem> actionsProvider;

    public AlbumsAdapter(@NonNull BaseActionsProvider<TItem> actionsProvider, final boolean detectScroll) {
        super(detectScroll);
        this.actionsProvider = actionsProvider;
    }

    /**
     * A null item leaves the cell's views as an earlier binding left them, since nothing is reset
     * for it.
     */
    @Override
    protected void bindView(@NonNull final ViewHolder viewHolder, final TItem item, final int position) {
        super.bindView(viewHolder, item, position);
        if (item != null) {
            viewHolder.<TextView>getView(R.id.album_name_textView).setText(item.getTitle());
            viewHolder.<TextView>getView(R.id.album_artist_name_textView).setText(item.getArtist().getName());

            viewHolder.<LoadingImageView>getView(R.id.album_imageView).setUrlParameters(item.getImageUrlParameters());

            // The tag is rewritten on every bind, so a recycled cell's menu always refers to the
            // album it now shows.
            viewHolder.getView(R.id.track_menu_bt).setTag(R.id.tag_artist, item);
        }
    }

    @Override
    protected int getColumnsCount() {
        // Column count comes from a shared screen-metrics constant.
        return Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT;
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
        final View result = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_album, null);
        // The listener is attached once per inflated cell and reads the album from the tag at
        // click time, not from a captured variable.
        result.findViewById(R.id.track_menu_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                actionsProvider.showDropDown((TItem) v.getTag(R.id.tag_artist), v);
            }
        });
        return result;
    }

}
