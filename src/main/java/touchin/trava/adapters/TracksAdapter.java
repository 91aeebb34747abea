/*
 * Binds the small track rows of an album: the row number from the position, the title, a menu
 * button gated by the actions provider, and a progress wheel for tracks that have a saved copy.
 * The saved copy is found from the item itself or through the adapter's provider. Row views are
 * inflated once and their parts cached in a ViewHolder.
 */
package touchin.trava.adapters;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.BaseActionsProvider;
import touchin.trava.adapters.base.ListViewAdapter;
import touchin.trava.providers.base.ITracksProvider;
import touchin.trava.savedmusic.SavedPlaylistTrack;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.util.base.ITrack;
import touchin.trava.views.ProgressWheel;
import touchin.trava.views.ViewHolder;

/**
 * Track rows of an album: number, title, a menu button and the download progress of saved tracks.
 */
public class TracksAdapter<TItem extends ITrack> extends ListViewAdapter<TItem> {

    /**
     * Required: bindView calls it on every row without a null check.
     */
    final BaseActionsProvider<TItem> actionsProvider;

    public TracksAdapter(final BaseActionsProvider<TItem> actionsProvider) {
        super(false);
        this.actionsProvider = actionsProvider;
    }

    @Override
    protected void bindView(@NonNull final ViewHolder viewHolder, final TItem item, final int position) {
        super.bindView(viewHolder, item, position);
        // Numbered from the position even for a row whose item has not loaded yet, e.g. position 0
        // reads "1".
        viewHolder.<TextView>getView(R.id.track_number_textView).setText(String.valueOf(position + 1));
        if (item != null) {
            viewHolder.<TextView>getView(R.id.track_name_textView).setText(item.getTitle());
            if (actionsProvider.canShowDropDown(item)) {
                viewHolder.getView(R.id.track_menu_bt).setVisibility(View.VISIBLE);
                // The click listener in newView reads the track back from this tag, since a
                // recycled row may be bound to another track.
                viewHolder.getView(R.id.track_menu_bt).setTag(R.id.tag_track, item);
            } else
                viewHolder.getView(R.id.track_menu_bt).setVisibility(View.GONE);

            // Same lookup as the big track rows: the item, a playlist entry's saved track, then the
            // tracks provider.
            SavedTrack savedTrack = null;
            if (item instanceof SavedTrack)
                savedTrack = (SavedTrack) item;
            else if (item instanceof SavedPlaylistTrack)
                savedTrack = ((SavedPlaylistTrack) item).getSavedTrack();
            else if (getProvider() instanceof ITracksProvider)
                savedTrack = ((ITracksProvider) getProvider()).getAssociatedSavedTrack(item);

            if (savedTrack != null) {
                // The shown progress is never under 5 of 100, so a download at 0% still draws a
                // sliver, while 40% shows as 40.
                viewHolder.<ProgressWheel>getView(R.id.track_download_progress)
                        .setProgress(Math.max(5, savedTrack.getDownloadedPercent()), 100);
                viewHolder.getView(R.id.track_download_progress).setVisibility(View.VISIBLE);
            } else
                viewHolder.getView(R.id.track_download_progress).setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    protected void holdViews(@NonNull final ViewHolder viewHolder) {
        super.holdViews(viewHolder);
        viewHolder.findAndHoldViewsByIds(R.id.track_number_textView, R.id.track_name_textView, R.id.track_menu_bt, R.id.track_download_progress);
    }

    @NonNull
    @Override
    protected View newView(@NonNull final ViewGroup viewGroup, final int layoutId) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_small_track, viewGroup, false);
        view.findViewById(R.id.track_menu_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The cast is unchecked; it holds because only bindView sets this tag, always with
                // a TItem.
                actionsProvider.showDropDown((TItem) v.getTag(R.id.tag_track), v);
            }
        });
        return view;
    }

}
