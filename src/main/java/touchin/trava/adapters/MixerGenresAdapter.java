/*
 * List adapter that shows each genre as a single title row inflated from the genre item layout.
 */
package touchin.trava.adapters;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import touchin.trava.R;
import touchin.trava.adapters.base.ListViewAdapter;
import touchin.trava.requests.responses.data.Genre;
import touchin.trava.views.ViewHolder;

public class MixerGenresAdapter extends ListViewAdapter<Genre> {

    public MixerGenresAdapter() {
        // Passes false and true to the list base, the same pair the playlists adapter uses; the
        // moods adapter passes true, true.
        super(false, true);
    }

    @Override
    protected void bindView(@NonNull final ViewHolder viewHolder, final Genre item, final int position) {
        super.bindView(viewHolder, item, position);
        // Items must be non-null, because the title is read without a check.
        viewHolder.<TextView>getView(R.id.genre_title_textView).setText(item.getTitle());
    }

    @NonNull
    @Override
    protected void holdViews(@NonNull final ViewHolder viewHolder) {
        super.holdViews(viewHolder);
        viewHolder.findAndHoldViewsByIds(R.id.genre_title_textView);
    }

    @NonNull
    @Override
    protected View newView(@NonNull final ViewGroup viewGroup, final int layoutId) {
        // Inflated against the parent without attaching, so the row takes its layout parameters
        // from the parent.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_genre, viewGroup, false);
    }
}
