/*
 * Shows a menu for a track stored on the device with two navigation entries, album and artist,
 * built and shown immediately without any request. Both entries open a screen through the request
 * fragment, using data taken from the track's album.
 */
package touchin.trava.actionsproviders;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.ActionItem;
import touchin.trava.actionsproviders.base.BaseActionsProvider;
import touchin.trava.devicemusic.DeviceTrack;
import touchin.trava.fragments.DeviceAlbumFragment;
import touchin.trava.fragments.UserArtistFragment;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.util.base.UserArtist;

public class DeviceTrackActionsProvider extends BaseActionsProvider<DeviceTrack> {

    public DeviceTrackActionsProvider(RequestFragment requestFragment) {
        super(requestFragment);
    }

    @Override
    public void showDropDown(final DeviceTrack track, View anchorView) {
        final List<ActionItem> actionItems = new ArrayList<>();
        // The album entry hands the track's album directly to the device album screen's arguments.
        actionItems.add(new ActionItem(anchorView.getResources().getString(R.string.album),
                new Runnable() {
                    @Override
                    public void run() {
                        getRequestFragment().pushFragment(DeviceAlbumFragment.class,
                                DeviceAlbumFragment.createArgs(track.getAlbum()));
                    }
                }));
        actionItems.add(new ActionItem(anchorView.getResources().getString(R.string.artist),
                new Runnable() {
                    @Override
                    public void run() {
                        // The artist is taken from the track's album rather than the track and is
                        // converted with UserArtist.getByDevice before the artist screen's
                        // arguments are built.
                        getRequestFragment().pushFragment(UserArtistFragment.class,
                                UserArtistFragment.createArgs(UserArtist.getByDevice(track.getAlbum().getArtist())));
                    }
                }));
        tryShowDropDown(actionItems, anchorView);
    }

}
