/*
 * Pager adapter that shows albums from a list provider as an endless carousel. It reports a fixed,
 * very large page count and maps each page position onto the provider's items by remainder. Pages
 * removed by the pager are cached, and instantiateItem reuses them before inflating any new page.
 * Each page is bound to one album: its menu button opens album actions, and a tap anywhere else
 * pushes the album screen onto the hosting fragment.
 */
package touchin.trava.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.AlbumActionsProvider;
import touchin.trava.fragments.AlbumFragment;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.providers.ListProvider;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.views.images.LoadingImageView;

public class ExclusiveAlbumsAdapter extends PagerAdapter {

    /**
     * Page count reported to the pager regardless of how many albums the provider holds.
     */
    public static final int INFINITY_PAGES_COUNT = 100_000;
    final RequestFragment requestFragment;
    private final ListProvider<Album> provider;
    /**
     * Pages handed back by destroyItem, reused oldest first by instantiateItem.
     */
    private final List<View> viewCache = new ArrayList<>();

    public ExclusiveAlbumsAdapter(final RequestFragment requestFragment, final ListProvider<Album> provider) {
        this.requestFragment = requestFragment;
        this.provider = provider;
    }

    private Album getAlbumByPosition(final int position) {
        // Requires at least one album, since a total count of 0 makes the remainder throw
        // ArithmeticException; with 3 albums, page 7 shows album 7 % 3 = 1.
        return provider.getItem(position % provider.getTotalCount());
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The page is cached before removal so its inflated layout can be rebound later instead of
        // inflated again.
        viewCache.add((View) object);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return INFINITY_PAGES_COUNT;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view;
        if (viewCache.isEmpty())
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_exclusive_album, null);
        else {
            // Takes the oldest cached page; removing it keeps a page from being reused twice.
            view = viewCache.get(0);
            viewCache.remove(0);
        }
        container.addView(view);


        // Every text, image and listener on a reused page is replaced below, so nothing from its
        // earlier album survives.
        final Album album = getAlbumByPosition(position);
        final TextView titleTextView = (TextView) view.findViewById(R.id.exclusive_album_name_textView);
        titleTextView.setText(album.getTitle());
        final TextView artistNameTextView = (TextView) view.findViewById(R.id.artist_name_textView);
        artistNameTextView.setText(album.getArtist().getName());
        final LoadingImageView fullImageView = (LoadingImageView) view.findViewById(R.id.track_imageView);
        fullImageView.setUrlParameters(album.getImageUrlParameters());
        final LoadingImageView imageView = (LoadingImageView) view.findViewById(R.id.exclusive_album_preview_imageView);
        imageView.setUrlParameters(album.getImageUrlParameters());
        view.findViewById(R.id.album_menu_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new actions provider is created per tap, bound to the hosting fragment.
                new AlbumActionsProvider(requestFragment, true).showDropDown(album, v);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                requestFragment.pushFragment(AlbumFragment.class, AlbumFragment.createArgs(album));
            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object o) {
        // Pages are the views themselves, so identity comparison is enough.
        return view == o;
    }
}
