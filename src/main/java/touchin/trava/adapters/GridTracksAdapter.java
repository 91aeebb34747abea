/*
 * Grid adapter for track cells showing title, artist name and album art. Each cell also shows a
 * menu button when the actions provider accepts the track, and a download progress wheel when a
 * saved copy is found. Saved copies are resolved from the item itself, then from a saved-playlist
 * entry, then from the adapter's provider. The base class's header views and combined
 * header-and-footer views have their delete button hidden, and menu taps reach one listener per
 * cell that reads the track from the button's tag.
 */
package touchin.trava.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.BaseActionsProvider;
import touchin.trava.adapters.base.GridViewAdapter;
import touchin.trava.providers.base.ITracksProvider;
import touchin.trava.savedmusic.SavedPlaylistTrack;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.util.base.ITrack;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.ProgressWheel;
import touchin.trava.views.ViewHolder;
import touchin.trava.views.images.LoadingImageView;

public class GridTracksAdapter<TItem extends ITrack> extends GridViewAdapter<TItem> {

    /**
     * Must be non-null: bindView calls it for every non-null item without a check.
     */
    final BaseActionsProvider<TItem> actionsProvider;

    public GridTracksAdapter(@NonNull BaseActionsProvider<TItem> actionsProvider) {
        // Passes true where the other adapters pass their detect-scroll flag.
        super(true);
        this.actionsProvider = actionsProvider;
    }

    @Override
    protected void bindView(@NonNull final ViewHolder viewHolder, final TItem item, final int position) {
        super.bindView(viewHolder, item, position);

        if (item != null) {
            viewHolder.<TextView>getView(R.id.track_name_textView).setText(item.getTitle());
            viewHolder.<TextView>getView(R.id.artist_name_textView).setText(item.getAlbum().getArtist().getName());
            viewHolder.<LoadingImageView>getView(R.id.track_imageView).setUrlParameters(item.getAlbum().getImageUrlParameters());
            // The tag is set before the visibility check, so even a hidden button refers to the
            // current track.
            viewHolder.getView(R.id.track_menu_bt).setTag(R.id.tag_track, item);
            if (actionsProvider.canShowDropDown(item)) {
                viewHolder.getView(R.id.track_menu_bt).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.track_menu_bt).setTag(R.id.tag_track, item);
            } else
                viewHolder.getView(R.id.track_menu_bt).setVisibility(View.GONE);


            // Stays null when no source yields a saved copy, which hides the wheel below.
            SavedTrack savedTrack = null;
            if (item instanceof SavedTrack)
                savedTrack = (SavedTrack) item;
            else if (item instanceof SavedPlaylistTrack)
                savedTrack = ((SavedPlaylistTrack) item).getSavedTrack();
            else if (getProvider() instanceof ITracksProvider)
                savedTrack = ((ITracksProvider) getProvider()).getAssociatedSavedTrack(item);

            // INVISIBLE rather than GONE in the else branch keeps the wheel's space in the cell.
            if (savedTrack != null) {
                // Values below 5 are raised to 5, so 0% draws as 5 of 100 and 60% as 60 of 100.
                viewHolder.<ProgressWheel>getView(R.id.track_download_progress)
                        .setProgress(Math.max(5, savedTrack.getDownloadedPercent()), 100);
                viewHolder.getView(R.id.track_download_progress).setVisibility(View.VISIBLE);
            } else
                viewHolder.getView(R.id.track_download_progress).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getColumnsCount() {
        // Column count comes from a shared screen-metrics constant.
        return Metrics.TRACKS_GRID_VIEW_COLUMNS_COUNT;
    }

    @NonNull
    @Override
    protected void holdViews(@NonNull final ViewHolder viewHolder) {
        super.holdViews(viewHolder);
        viewHolder.findAndHoldViewsByIds(R.id.track_name_textView, R.id.artist_name_textView, R.id.track_imageView, R.id.track_menu_bt, R.id.track_download_progress);
    }

    @Override
    protected View newHeaderAndFooterView(@NonNull final ViewGroup viewGroup, @LayoutRes final int layoutId) {
        // Requires the header-and-footer layout to contain the delete button; otherwise
        // findViewById returns null and the call throws.
        View view = super.newHeaderAndFooterView(viewGroup, layoutId);
        view.findViewById(R.id.delete_header_bt).setVisibility(View.GONE);
        return view;
    }

    @Override
    protected View newHeaderView(@NonNull final ViewGroup viewGroup, @LayoutRes final int layoutId) {
        // Same requirement as above for plain header layouts.
        View view = super.newHeaderView(viewGroup, layoutId);
        view.findViewById(R.id.delete_header_bt).setVisibility(View.GONE);
        return view;
    }

    @NonNull
    @Override
    protected View newView(@NonNull final ViewGroup viewGroup, final int layoutId) {
        final View result = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_divided, null);
        // Attached once per inflated cell; the track is read from the tag at click time.
        result.findViewById(R.id.track_menu_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                actionsProvider.showDropDown((TItem) v.getTag(R.id.tag_track), v);
            }
        });
        return result;
    }

}
