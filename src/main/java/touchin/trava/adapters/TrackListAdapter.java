/*
 * Binds the play-queue rows from the provider set on the base adapter. Two setters, one for the
 * playing track and one for the actions provider, each rebind every row. A row's menu button shows
 * only when the provider accepts that track, and a click reads the track from the button's tag.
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
import touchin.trava.util.base.ITrack;
import touchin.trava.views.ViewHolder;

/**
 * The player's play queue: title and artist per row, a mark on the track now playing, and a menu
 * button once an actions provider is set.
 */
public class TrackListAdapter extends ListViewAdapter<ITrack> {

    /**
     * Compared with equals, so a different instance of the same track still gets the mark.
     */
    private ITrack checkedTrack;
    private BaseActionsProvider actionsProvider;

    public TrackListAdapter() {
        super(false);
    }

    @Override
    protected void bindView(@NonNull final ViewHolder viewHolder, final ITrack item, final int position) {
        super.bindView(viewHolder, item, position);
        // A null item is a row the provider has not fetched yet, and it keeps whatever the
        // recycled view last showed.
        if (item != null) {
            viewHolder.<TextView>getView(R.id.track_name_textView).setText(item.getTitle());
            viewHolder.<TextView>getView(R.id.artist_name_textView).setText(item.getAlbum().getArtist().getName());
            // INVISIBLE rather than GONE keeps the title from shifting when the mark moves to
            // another row.
            viewHolder.getView(R.id.track_play_indicator).setVisibility(item.equals(checkedTrack) ? View.VISIBLE : View.INVISIBLE);
            if (actionsProvider != null && actionsProvider.canShowDropDown(item)) {
                viewHolder.getView(R.id.track_menu_bt).setVisibility(View.VISIBLE);
                // The track rides on the button's tag because one click listener is set per
                // inflated view, and recycled views are bound to other tracks later.
                viewHolder.getView(R.id.track_menu_bt).setTag(R.id.tag_track, item);
            } else
                viewHolder.getView(R.id.track_menu_bt).setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected void holdViews(@NonNull final ViewHolder viewHolder) {
        super.holdViews(viewHolder);
        viewHolder.findAndHoldViewsByIds(R.id.track_name_textView, R.id.artist_name_textView, R.id.track_play_indicator, R.id.track_menu_bt);
    }

    @NonNull
    @Override
    protected View newView(@NonNull final ViewGroup viewGroup, final int layoutId) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_track_list_track, viewGroup, false);
        // The provider is read when the click happens, not when the view is made. The button is
        // only visible while a provider is set, so a provider set later still gets the clicks.
        view.findViewById(R.id.track_menu_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                actionsProvider.showDropDown(v.getTag(R.id.tag_track), v);
            }
        });
        return view;
    }

    public void setActionsProvider(final BaseActionsProvider actionsProvider) {
        this.actionsProvider = actionsProvider;
        notifyDataSetChanged();
    }

    public void setCheckedTrack(final ITrack checkedTrack) {
        this.checkedTrack = checkedTrack;
        notifyDataSetChanged();
    }

}
