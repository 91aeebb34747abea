/*
 * Builds the action menu for a saved playlist. showDropDown first loads the playlist's saved
 * tracks with a SavedPlaylistTracksRequest through the request fragment, and builds the menu only
 * when that request succeeds. It then adds a play-all item and an always-present delete item. Next
 * it passes the list to beforeTryShowDropDown, which may add share items and then calls
 * tryShowDropDown. The showFullOptions flag, fixed at construction, controls both the play-all
 * item and the share items.
 */
package touchin.trava.actionsproviders;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.ActionItem;
import touchin.trava.actionsproviders.base.BaseActionsProvider;
import touchin.trava.application.App;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.providers.SavedPlaylistTracksProvider;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.requests.localrequests.DeleteSavedPlaylistTracksRequest;
import touchin.trava.requests.localrequests.SavedPlaylistTracksRequest;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.UserAction;
import touchin.trava.views.Helpers;

public class SavedPlaylistActionsProvider extends BaseActionsProvider<Playlist> {

    /**
     * When false, the menu offers only deletion from saved music; when true, it also offers
     * play-all (if tracks exist) and sharing to VK and Facebook.
     */
    final boolean showFullOptions;

    public SavedPlaylistActionsProvider(final RequestFragment requestFragment, boolean showFullOptions) {
        super(requestFragment);
        this.showFullOptions = showFullOptions;
    }

    /**
     * Called only from the track request's success callback, so share items go in after play-all
     * and delete. The menu is shown only after loading succeeds.
     */
    protected void beforeTryShowDropDown(final Playlist playlist, final List<ActionItem> actionItemList, View parentView) {
        if (showFullOptions) {
            actionItemList.add(new ActionItem(SocialNetworkType.Vkontakte.shareViaString(), new Runnable() {
                @Override
                public void run() {
                    // The playlist id is captured when the menu is built, so a later tap shares
                    // that same playlist.
                    Helpers.share(getRequestFragment(), SocialNetworkType.Vkontakte, ContentItemType.Playlist, playlist.getId());
                }
            }));
            actionItemList.add(new ActionItem(SocialNetworkType.Facebook.shareViaString(), new Runnable() {
                @Override
                public void run() {
                    Helpers.share(getRequestFragment(), SocialNetworkType.Facebook, ContentItemType.Playlist, playlist.getId());
                }
            }));
        }
        tryShowDropDown(actionItemList, parentView);
    }

    @Override
    public void showDropDown(final Playlist playlist, final View parentView) {
        getRequestFragment().actionRequest(new ResultRequestWrapper<SavedPlaylistTracksRequest.Response>(new SavedPlaylistTracksRequest(playlist)) {
            @Override
            public void onResultRequestSuccess(OnResultListener onResultListener,
                                               final SavedPlaylistTracksRequest.Response playlistResponse) {
                final List<ActionItem> actionItems = new ArrayList<>();
                // The count gates play-all: a playlist with 0 saved tracks gets no play item, so a
                // full-options menu shows only delete plus the two share items.
                final int count = playlistResponse.getCount();
                if (showFullOptions) {
                    if (count > 0) {
                        actionItems.add(new ActionItem(parentView.getResources().getString(R.string.action_playAll), new Runnable() {
                            @Override
                            public void run() {
                                // The play action is recorded against the fragment's current
                                // screen before playback starts.
                                UserAction.PlaySavedPlaylist.check(getRequestFragment().getScreen());
                                // Playback uses the tracks cursor from the response loaded when
                                // the menu opened; the tracks are not queried again on tap.
                                App.getInstance().getMediaPlayerService().playTrackList(new SavedPlaylistTracksProvider(playlist,
                                        playlistResponse.getTracksCursor()));
                            }
                        }));
                    }
                }
                actionItems.add(new ActionItem(parentView.getResources().getString(R.string.action_deleteFromSaved), new Runnable() {
                    @Override
                    public void run() {
                        // Deletion removes the track list captured in the same response, so tracks
                        // saved after the menu opened are not part of this request.
                        getRequestFragment().actionRequest(new ResultRequestWrapper<DeleteSavedPlaylistTracksRequest.Response>(new
                                DeleteSavedPlaylistTracksRequest(playlistResponse.getTracks())) {
                            @Override
                            public void onResultRequestSuccess(OnResultListener onResultListener,
                                                               DeleteSavedPlaylistTracksRequest.Response response) {
                                // The delete action is recorded only after the delete request
                                // reports success, not when the item is tapped.
                                UserAction.DeleteSavedPlaylist.check(getRequestFragment().getScreen());
                                onResultListener.onRequestSuccess();
                            }
                        });
                    }
                }));
                // The load request is reported as done before the menu is built, and only then is
                // beforeTryShowDropDown called to show it.
                onResultListener.onRequestSuccess();
                beforeTryShowDropDown(playlist, actionItems, parentView);
            }
        });
    }
}
