/*
 * Shows one user artist's albums in a grid, from saved and device album cursors returned by a
 * local request built for that artist. The artist is put into the fragment arguments by createArgs
 * and read back in onCreate, before request and getTitle use it. Whenever the loaded or refreshed
 * album set is empty, the screen closes itself by popping the back stack at once. Clicks open a
 * device or saved album screen, chosen by runtime type.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import touchin.trava.R;
import touchin.trava.actionsproviders.UserAlbumActionsProvider;
import touchin.trava.adapters.MarkedAlbumsAdapter;
import touchin.trava.application.GlobalEvent;
import touchin.trava.devicemusic.DeviceAlbum;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.base.IteratorWithCursorProvider;
import touchin.trava.requests.localrequests.UserArtistAlbumsRequest;
import touchin.trava.requests.localrequests.UserArtistAlbumsRequest.Response;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.util.GlobalEvents;
import touchin.trava.util.base.IAlbum;
import touchin.trava.util.base.UserArtist;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.Helpers;

@FragmentType(screen = Screen.UserArtist)
@GlobalEvents({"SavedTracksAddedName", "SavedTracksRemovedName"})
public class UserArtistFragment extends AbsListRequestFragment {

    // The Bundle key is shared by createArgs and onCreate, so both must use this same constant.
    private static final String USER_ARTIST_KEY = "USER_ARTIST_KEY";

    // Null until the first load. Its items mix saved Album objects with DeviceAlbum objects built
    // from cursor rows.
    IteratorWithCursorProvider<IAlbum, Album> albumsProvider;

    // Set in onCreate from the arguments. getTitle and request both read it, so they depend on
    // onCreate having run with arguments from createArgs.
    private UserArtist userArtist;

    public static Bundle createArgs(final UserArtist userArtist) {
        final Bundle args = new Bundle();
        // Callers must build this screen's arguments with this method, because onCreate reads the
        // artist back only under this key.
        args.putSerializable(USER_ARTIST_KEY, userArtist);
        return args;
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container) {
        final GridView view = (GridView) inflater.inflate(R.layout.view_albums_grid, container, false);
        view.setNumColumns(Metrics.ALBUMS_GRID_VIEW_COLUMNS_COUNT);
        view.setAdapter(new MarkedAlbumsAdapter(new UserAlbumActionsProvider(this, true)));
        return view;
    }

    @Override
    public String getTitle() {
        // The title is the localized prefix, one space, and then the artist's name.
        return Helpers.getString(R.string.user_artist_own_albums_title) + " " + userArtist.getName();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when no arguments were set, and this line would then throw.
        userArtist = (UserArtist) getArguments().getSerializable(USER_ARTIST_KEY);
    }

    @Override
    protected void onGlobalEvent(final GlobalEvent event, final Intent intent) {
        super.onGlobalEvent(event, intent);
        if (albumsProvider != null) {
            // Every subscribed event leads to a full reread of the collection.
            albumsProvider.updateCollection();

            // The pop only happens while a view exists. Once the artist's collection is empty
            // after an event, the screen removes itself at once.
            if (getView() != null && albumsProvider.isEmpty()) {
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    @Override
    protected void onItemClick(final int position) {
        final IAlbum album = albumsProvider.getItem(position);
        if (album instanceof DeviceAlbum) {
            pushFragment(DeviceAlbumFragment.class, DeviceAlbumFragment.createArgs((DeviceAlbum) album));
        } else {
            pushFragment(SavedAlbumFragment.class, SavedAlbumFragment.createArgs((Album) album));
        }
    }

    @Override
    public void onRequestSuccess() {
        getAdapter().setProvider(albumsProvider);
        // An artist with no albums at load time also closes the screen at once, before the base
        // handler runs.
        if (albumsProvider.isEmpty()) {
            getFragmentManager().popBackStackImmediate();
        }
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        executeRequest(new ResultRequestWrapper<Response>(new UserArtistAlbumsRequest(userArtist)) {
            @Override
            public void onResultRequestSuccess(final OnResultListener listener, final Response result) {
                // The saved-albums cursor comes first and the device-albums cursor second; cursor
                // rows become DeviceAlbum objects.
                albumsProvider = new IteratorWithCursorProvider<IAlbum, Album>(result.getUserArtistSavedAlbumsCursor(), result.getUserArtistDeviceAlbumsCursor()) {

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
