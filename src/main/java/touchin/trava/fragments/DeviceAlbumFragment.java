/*
 * Shows one album from the device's own music: a header with the title, artist, year and cover,
 * followed by the album's tracks. The album travels serialized in the arguments built by
 * createArgs and is read back in onCreate, before createView, getTitle and request use it. request
 * runs a device query and wraps the returned cursor in a provider. onRequestSuccess then hands
 * that provider to the list adapter. Tapping the cover plays the whole album, tapping a row plays
 * from that track, and the options view opens an album action drop-down.
 */
package touchin.trava.fragments;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import touchin.trava.R;
import touchin.trava.actionsproviders.DeviceTrackActionsProvider;
import touchin.trava.actionsproviders.UserAlbumActionsProvider;
import touchin.trava.adapters.TracksAdapter;
import touchin.trava.application.App;
import touchin.trava.devicemusic.DeviceAlbum;
import touchin.trava.devicemusic.DeviceTrack;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.base.BaseCursorProvider;
import touchin.trava.requests.devicerequests.DeviceAlbumTracksRequest;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;
import touchin.trava.views.images.ImageUrlParameters;
import touchin.trava.views.images.LoadingImageView;

@FragmentType(screen = Screen.DeviceAlbum)
public class DeviceAlbumFragment extends AbsListRequestFragment {

    /**
     * Bundle key shared by createArgs and onCreate.
     */
    private static final String DEVICE_ALBUM_KEY = "DEVICE_ALBUM_KEY";

    DeviceAlbum deviceAlbum;
    /**
     * Assigned only in request's success callback, once the device query has returned a cursor.
     */
    BaseCursorProvider<DeviceTrack> tracksProvider;

    public static Bundle createArgs(DeviceAlbum deviceAlbum) {
        Bundle args = new Bundle();
        args.putSerializable(DEVICE_ALBUM_KEY, deviceAlbum);
        return args;
    }

    @Override
    public String getTitle() {
        // Example: title "Blue" by artist "Echo" gives "Blue — Echo".
        return deviceAlbum.getTitle() + " — " + deviceAlbum.getArtist().getName();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments built by createArgs, since getArguments() is dereferenced directly.
        deviceAlbum = (DeviceAlbum) getArguments().getSerializable(DEVICE_ALBUM_KEY);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        ListView view = (ListView) inflater.inflate(R.layout.fragment_device_album, container, false);
        // Inflated with no parent, and it becomes part of the list only through addHeaderView
        // below.
        View header = inflater.inflate(R.layout.view_device_album, null);
        ((TextView) header.findViewById(R.id.album_title)).setText(deviceAlbum.getTitle());
        ((TextView) header.findViewById(R.id.artist_name)).setText(deviceAlbum.getArtist().getName());
        // The release year is optional, and without one the year view is left unset.
        if (deviceAlbum.getReleaseYear() != null) {
            ((TextView) header.findViewById(R.id.release_year)).setText(deviceAlbum.getReleaseYear().toString());
        }
        ImageUrlParameters imageUrlParameters = deviceAlbum.getImageUrlParameters();
        // With a cover URL, the image and its reflection load it, and the album block gets a
        // common_size_30 top margin.
        if (imageUrlParameters.getUrl() != null) {
            ((LoadingImageView) header.findViewById(R.id.image)).setUrlParameters(imageUrlParameters);
            ((LoadingImageView) header.findViewById(R.id.image_reflect)).setUrlParameters(imageUrlParameters);
            ((ViewGroup.MarginLayoutParams) header.findViewById(R.id.album_wrapper).getLayoutParams()).topMargin =
                    getResources().getDimensionPixelSize(R.dimen.common_size_30);
        } else {
            // Without a cover, placeholder backgrounds are used, the title turns black, the artist
            // and year use 0x80000000 (black at half alpha in ARGB), and the plays count is
            // hidden.
            header.findViewById(R.id.album_cover).setBackgroundResource(R.drawable.bg_plus_big);
            header.findViewById(R.id.album_cover_reflect).setBackgroundResource(R.drawable.bg_plus_big_reflect);
            header.findViewById(R.id.options).setBackgroundResource(R.drawable.bg_play_remove_album);
            ((TextView) header.findViewById(R.id.album_title)).setTextColor(Color.BLACK);
            ((TextView) header.findViewById(R.id.artist_name)).setTextColor(0x80000000);
            ((TextView) header.findViewById(R.id.release_year)).setTextColor(0x80000000);
            header.findViewById(R.id.plays_count).setVisibility(View.GONE);
        }
        header.findViewById(R.id.album_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the PlayDeviceAlbum action for the current screen before playback
                // starts.
                UserAction.PlayDeviceAlbum.check(getScreen());
                // The provider is passed without a position, unlike onItemClick.
                App.getInstance().getMediaPlayerService().playTrackList(tracksProvider);
            }
        });
        // The reflection is hidden in both branches, whether or not a cover URL was set on it.
        header.findViewById(R.id.album_cover_reflect).setVisibility(View.GONE);
        header.findViewById(R.id.options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new actions provider is built on each tap, and its drop-down is anchored to
                // the tapped options view.
                UserAlbumActionsProvider userAlbumActionsProvider
                        = new UserAlbumActionsProvider(DeviceAlbumFragment.this, false);
                userAlbumActionsProvider.showDropDown(deviceAlbum, v);
            }
        });
        // The header is added before setAdapter, an order that ListView requires on older Android
        // versions.
        view.addHeaderView(header);
        view.setAdapter(new TracksAdapter(new DeviceTrackActionsProvider(this)));
        return view;
    }

    @Override
    protected void onItemClick(int position) {
        App.getInstance().getMediaPlayerService().playTrackList(tracksProvider, position);
    }

    @Override
    public void onRequestSuccess() {
        getAdapter().setProvider(tracksProvider);
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        // The ResultRequestWrapper success handler receives an OnResultListener, so completion is
        // signalled only after the provider has been built from the result.
        executeRequest(new ResultRequestWrapper<DeviceAlbumTracksRequest.Response>(new DeviceAlbumTracksRequest(deviceAlbum)) {
            @Override
            public void onResultRequestSuccess(final OnResultListener listener, final DeviceAlbumTracksRequest.Response result) {
                // The provider turns each cursor row into a DeviceTrack through getItemFromCursor.
                tracksProvider = new BaseCursorProvider<DeviceTrack>(result.getTracksCursor()) {
                    @Override
                    protected DeviceTrack getItemFromCursor(Cursor cursor) {
                        return new DeviceTrack(cursor);
                    }
                };
                // Called after tracksProvider is assigned, so the adapter can be given the new
                // provider.
                listener.onRequestSuccess();
            }
        });
    }
}
