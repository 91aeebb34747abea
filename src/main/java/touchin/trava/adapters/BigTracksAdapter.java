/*
 * List adapter for large track rows that binds the title, artist name and album art. It shows a
 * menu button only when the actions provider accepts the track, and a download progress wheel when
 * a saved copy of the track can be found. The saved copy is sought in order: the item itself, the
 * saved track wrapped by a saved-playlist entry, then the adapter's provider when it can map
 * tracks to saved tracks. Menu taps go through a listener set once in newView, which reads the
 * track back from the button's tag.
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
import touchin.trava.views.images.LoadingImageView;

public class BigTracksAdapter<TItem extends ITrack> extends ListViewAdapter<TItem> {


    /**
     * May be null; bindView then hides the menu button in every row.
     */
    final BaseActionsProvider<TItem> actionsProvider;

    public BigTracksAdapter(BaseActionsProvider<TItem> actionsProvider) {
        // Passes false where the other adapters pass their detect-scroll flag.
        super(false);
        this.actionsProvider = actionsProvider;
    }


    @Override
    protected void bindView(@NonNull final ViewHolder viewHolder, final TItem item, final int position) {
        super.bindView(viewHolder, item, position);
        if (item != null) {
            viewHolder.<TextView>getView(R.id.track_name_textView).setText(item.getTitle());
            viewHolder.<TextView>getView(R.id.artist_name_textView).setText(item.getAlbum().getArtist().getName());

            viewHolder.<LoadingImageView>getView(R.id.track_imageView).setUrlParameters(item.getAlbum().getImageUrlParameters());
            // The tag is set only while the button is visible; a hidden button cannot be tapped,
            // so any tag left from an earlier binding is not read.
            if (actionsProvider != null && actionsProvider.canShowDropDown(item)) {
                viewHolder.getView(R.id.track_menu_bt).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.track_menu_bt).setTag(R.id.tag_track, item);
            } else
                viewHolder.getView(R.id.track_menu_bt).setVisibility(View.GONE);
            // Stays null when none of the three sources applies, which hides the progress wheel
            // below.
            SavedTrack savedTrack = null;
            if (item instanceof SavedTrack)
                savedTrack = (SavedTrack) item;
            else if (item instanceof SavedPlaylistTrack)
                savedTrack = ((SavedPlaylistTrack) item).getSavedTrack();
            else if (getProvider() instanceof ITracksProvider)
                savedTrack = ((ITracksProvider) getProvider()).getAssociatedSavedTrack(item);

            // INVISIBLE rather than GONE in the other branch keeps the wheel's space in the row,
            // so rows with and without a saved copy keep the same layout.
            if (savedTrack != null) {
                // A floor of 5 keeps a just-started download visible: 0% draws as 5 of 100, while
                // 40% draws as 40 of 100.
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
        viewHolder.findAndHoldViewsByIds(R.id.track_name_textView, R.id.artist_name_textView, R.id.track_imageView, R.id.track_menu_bt, R.id.track_download_progress);
    }

    @NonNull
    @Override
    public View newView(@NonNull final ViewGroup viewGroup, final int layoutId) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_big_track, viewGroup, false);
        // Taps only arrive while the button is visible, which bindView allows only with a non-null
        // actions provider.
        view.findViewById(R.id.track_menu_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                actionsProvider.showDropDown((TItem) v.getTag(R.id.tag_track), v);
            }
        });
        return view;
    }

}
