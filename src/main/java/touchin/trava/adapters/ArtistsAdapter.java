/*
 * List adapter for artist rows: each row shows the artist's name, an albums-count label and the
 * artist image, bound through the holder views registered in holdViews.
 */
package touchin.trava.adapters;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import touchin.trava.R;
import touchin.trava.adapters.base.ListViewAdapter;
import touchin.trava.util.base.IArtist;
import touchin.trava.views.ViewHolder;
import touchin.trava.views.images.LoadingImageView;

public class ArtistsAdapter extends ListViewAdapter<IArtist> {

    public ArtistsAdapter(final boolean detectScroll) {
        // The detect-scroll flag is passed straight to the list base.
        super(detectScroll);
    }

    @Override
    protected void bindView(@NonNull final ViewHolder viewHolder, final IArtist item, final int position) {
        super.bindView(viewHolder, item, position);
        // A null item leaves the recycled row's views untouched.
        if (item != null) {
            viewHolder.<TextView>getView(R.id.artist_name_textView).setText(item.getName());
            // The label is the fixed prefix followed by the count, so an artist with 12 albums
            // shows the prefix then 12.
            viewHolder.<TextView>getView(R.id.artist_albums_count_textView).setText("Альбомов: " + item.getAlbumsCount());
            viewHolder.<LoadingImageView>getView(R.id.artist_imageView).setUrlParameters(item.getImageUrlParameters());
        }
    }

    @NonNull
    @Override
    protected void holdViews(@NonNull final ViewHolder viewHolder) {
        super.holdViews(viewHolder);
        viewHolder.findAndHoldViewsByIds(R.id.artist_imageView, R.id.artist_name_textView, R.id.artist_albums_count_textView);
    }

    @NonNull
    @Override
    protected View newView(@NonNull final ViewGroup viewGroup, final int layoutId) {
        // Inflated against the parent without attaching, so the row takes its layout parameters
        // from the parent.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_artist, viewGroup, false);
    }

}
