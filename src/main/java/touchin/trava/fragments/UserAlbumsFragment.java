/*
 * Shows the user's albums in a grid, merging a saved-albums cursor and a device-albums cursor into
 * one provider. When there are no albums, a tooltip takes the grid's place. request() runs a local
 * albums request and wraps its two cursors. onRequestSuccess then binds the provider and sets
 * visibility through updateListState. Saved-track add and remove events make the provider reread
 * its collection and check visibility again. Clicking an album opens a device-album or saved-album
 * screen, chosen by the album's runtime type.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import touchin.trava.R;
import touchin.trava.actionsproviders.UserAlbumActionsProvider;
import touchin.trava.adapters.MarkedAlbumsAdapter;
import touchin.trava.application.GlobalEvent;
import touchin.trava.devicemusic.DeviceAlbum;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.base.IteratorWithCursorProvider;
import touchin.trava.requests.localrequests.UserAlbumsRequest;
import touchin.trava.requests.localrequests.UserAlbumsRequest.Response;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.base.IAlbum;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.Helpers;

@FragmentType(isInTabGroup = true, isWithUserTooltip = true, screen = Screen.UserAlbums)
@GlobalEvents({"SavedTracksAddedName", "SavedTracksRemovedName"})
public class UserAlbumsFragment extends AbsListRequestFragment {

    // Set in createView and cleared in onDestroyView, so it is null whenever no view exists; the
    // same holds for gridView.
    private TextView tooltip;
    private GridView gridView;

    // Null until the first load. Its IAlbum items mix saved Album objects with DeviceAlbum objects
    // built from cursor rows.
    IteratorWithCursorProvider<IAlbum, Album> albumsProvider;

    private void updateListState() {
        // Events can arrive after onDestroyView has cleared the views, and then there is nothing
        // to update.
        if (gridView == null || tooltip == null) {
            return;
        }

        // This method is only called from onGlobalEvent, after a null check, and from
        // onRequestSuccess, which binds the same provider first, so albumsProvider is not null
        // here.
        if (albumsProvider.isEmpty()) {
            // INVISIBLE keeps the grid's space in the layout while the tooltip is shown.
            gridView.setVisibility(View.INVISIBLE);

            // Tooltip order: the sign-in hint if nobody is signed in, then a no-subscription hint
            // whose text depends on a flag on the current user, and otherwise the synchronization
            // hint.
            if (!User.isAuthorized()) {
                tooltip.setText(R.string.sign_in_for_use_service_tooltip);
            } else if (!Subscription.isAvailable()) {
                if (User.getCurrentUser().isMegafon()) {
                    tooltip.setText(R.string.no_device_music_tooltip_megafon);
                } else {
                    tooltip.setText(R.string.no_device_music_tooltip);
                }
            } else {
                tooltip.setText(R.string.synchronization_tooltip);
            }

            tooltip.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            // GONE takes the tooltip out of the layout entirely, unlike the grid's INVISIBLE.
            tooltip.setVisibility(View.GONE);
        }
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container) {
        final View view = inflater.inflate(R.layout.view_user_albums_grid, container, false);
        tooltip = (TextView) view.findViewById(R.id.tv_tooltip);
        gridView = (GridView) view.findViewById(R.id.gv_albums);
        // The column count comes from a screen constant that the single-artist album grid also
        // uses.
        gridView.setNumColumns(Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT);
        gridView.setAdapter(new MarkedAlbumsAdapter(new UserAlbumActionsProvider(this, true)));
        return view;
    }

    @Override
    public String getTitle() {
        return Helpers.getString(R.string.user_albums_list_title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references is what lets updateListState tell that no view exists.
        gridView = null;
        tooltip = null;
    }

    @Override
    protected void onGlobalEvent(final GlobalEvent event, final Intent intent) {
        super.onGlobalEvent(event, intent);

        if (albumsProvider != null) {
            // Both subscribed events lead to the same full reread, whichever one arrived.
            albumsProvider.updateCollection();
            updateListState();
        }
    }

    @Override
    protected void onItemClick(final int position) {
        final IAlbum album = albumsProvider.getItem(position);
        // DeviceAlbum items open the device screen. Everything else is cast to Album, so any other
        // IAlbum type would fail the cast here.
        if (album instanceof DeviceAlbum) {
            pushFragment(DeviceAlbumFragment.class, DeviceAlbumFragment.createArgs((DeviceAlbum) album));
        } else {
            pushFragment(SavedAlbumFragment.class, SavedAlbumFragment.createArgs((Album) album));
        }
    }

    @Override
    public void onRequestSuccess() {
        getAdapter().setProvider(albumsProvider);
        // Visibility is set from the new provider before the base handler runs.
        updateListState();
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        executeRequest(new ResultRequestWrapper<Response>(new UserAlbumsRequest()) {
            @Override
            public void onResultRequestSuccess(final OnResultListener listener, final Response result) {
                // The saved-albums cursor is passed first and the device-albums cursor second. The
                // only override turns a cursor row into a DeviceAlbum.
                albumsProvider = new IteratorWithCursorProvider<IAlbum, Album>(result.getSavedAlbumsCursor(), result.getDeviceAlbumsCursor()) {

                    @Override
                    protected IAlbum getItemFromCursor(final Cursor cursor) {
                        return new DeviceAlbum(cursor);
                    }
                };
                // Success is reported only after albumsProvider is assigned.
                listener.onRequestSuccess();
            }
        });
    }

}
