/*
 * Offers a play action for a playlist stored on the device. The playlist's tracks are loaded
 * asynchronously as a cursor, and a one-entry menu is shown only when playing is enabled and the
 * cursor has rows. When playing is disabled or the playlist is empty, no menu appears, though the
 * request is still reported as successful.
 */
package touchin.trava.actionsproviders;

import android.database.Cursor;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.ActionItem;
import touchin.trava.actionsproviders.base.BaseActionsProvider;
import touchin.trava.application.App;
import touchin.trava.devicemusic.DevicePlaylist;
import touchin.trava.devicemusic.DeviceTrack;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.providers.base.BaseCursorProvider;
import touchin.trava.requests.devicerequests.DevicePlaylistTracksRequest;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.UserAction;

public class DevicePlaylistActionsProvider extends BaseActionsProvider<DevicePlaylist> {

    /**
     * When false no entry is ever added, so this provider never shows a menu.
     */
    final boolean showPlayOption;

    public DevicePlaylistActionsProvider(RequestFragment requestFragment, boolean showPlayOption) {
        super(requestFragment);
        this.showPlayOption = showPlayOption;
    }

    @Override
    public void showDropDown(DevicePlaylist devicePlaylist, final View anchorView) {
        final List<ActionItem> actionItems = new ArrayList<>();
        getRequestFragment().actionRequest(
                new ResultRequestWrapper<DevicePlaylistTracksRequest.Response>(new DevicePlaylistTracksRequest(devicePlaylist)) {
                    @Override
                    public void onResultRequestSuccess(OnResultListener onResultListener, final DevicePlaylistTracksRequest.Response response) {
                        // For example, an empty playlist gives a count of 0, so nothing is added
                        // and tryShowDropDown is skipped entirely.
                        if (showPlayOption && response.getTracksCursor().getCount() > 0) {
                            actionItems.add(new ActionItem(anchorView.getResources().getString(R.string.play_album), new Runnable() {
                                @Override
                                public void run() {
                                    UserAction.PlayDevicePlaylist.check(getRequestFragment().getScreen());
                                    // Wraps the cursor from the response in a provider that builds
                                    // a DeviceTrack from each row as it is read, rather than
                                    // copying all rows up front.
                                    BaseCursorProvider<DeviceTrack> tracksProvider = new BaseCursorProvider<DeviceTrack>(response.getTracksCursor()) {
                                        @Override
                                        protected DeviceTrack getItemFromCursor(Cursor cursor) {
                                            return new DeviceTrack(cursor);
                                        }
                                    };
                                    App.getInstance().getMediaPlayerService().playTrackList(tracksProvider);
                                }
                            }));
                            tryShowDropDown(actionItems, anchorView);
                        }
                        // Called after every successful load, whether or not the menu was shown.
                        onResultListener.onRequestSuccess();
                    }
                });
    }

}
