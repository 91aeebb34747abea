/*
 * Builds the action menu for one track inside a saved playlist. showDropDown adds four fixed items
 * to a list, then asks the server whether the track can be set as a ringtone. Both the success and
 * failure callbacks of that lookup report success to their listener. Both then call
 * beforeTryShowDropDown, which appends VK and Facebook share items and shows the menu. The menu
 * therefore appears even when the ringtone lookup fails; only the ringtone item depends on a
 * successful reply.
 */
package touchin.trava.actionsproviders;

import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.ActionItem;
import touchin.trava.actionsproviders.base.BaseActionsProvider;
import touchin.trava.fragments.SavedAlbumFragment;
import touchin.trava.fragments.UserArtistFragment;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.requests.localrequests.DeleteSavedTracksRequest;
import touchin.trava.requests.localrequests.SavedPlaylistRemoveItemsRequest;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.userrequests.GetRbtRequest;
import touchin.trava.requests.userrequests.SetRbtRequest;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.savedmusic.SavedPlaylistTrack;
import touchin.trava.util.base.UserArtist;
import touchin.trava.views.Helpers;

public class SavedPlaylistTrackActionsProvider extends BaseActionsProvider<SavedPlaylistTrack> {

    public SavedPlaylistTrackActionsProvider(final RequestFragment requestFragment) {
        super(requestFragment);
    }

    /**
     * Share items are always added last, after the fixed items and any ringtone item, and only
     * then is the menu shown.
     */
    protected void beforeTryShowDropDown(final SavedPlaylistTrack track, final List<ActionItem> actionItemList, View parentView) {
        actionItemList.add(new ActionItem(SocialNetworkType.Vkontakte.shareViaString(), new Runnable() {
            @Override
            public void run() {
                // The shared id is the underlying track's id, not anything specific to its place
                // in the playlist.
                Helpers.share(getRequestFragment(), SocialNetworkType.Vkontakte, ContentItemType.Track,
                        track.getSavedTrack().getTrack().getId());
            }
        }));
        actionItemList.add(new ActionItem(SocialNetworkType.Facebook.shareViaString(), new Runnable() {
            @Override
            public void run() {
                Helpers.share(getRequestFragment(), SocialNetworkType.Facebook, ContentItemType.Track,
                        track.getSavedTrack().getTrack().getId());
            }
        }));
        tryShowDropDown(actionItemList, parentView);
    }

    @Override
    public void showDropDown(final SavedPlaylistTrack track, final View parentView) {

        // This list is captured by the ringtone callbacks below and filled further there, so it
        // must stay the same instance until beforeTryShowDropDown runs.
        final List<ActionItem> actionItems = new ArrayList<>();

        actionItems.add(new ActionItem(parentView.getResources().getString(R.string.action_openAlbum), new Runnable() {
            @Override
            public void run() {
                // Opens the saved-album screen for the album this track belongs to.
                getRequestFragment().pushFragment(SavedAlbumFragment.class, SavedAlbumFragment.createArgs(track.getSavedTrack().getTrack()
                        .getAlbum()));
            }
        }));
        actionItems.add(new ActionItem(parentView.getResources().getString(R.string.action_openArtist), new Runnable() {
            @Override
            public void run() {
                // The artist is taken from the track's album, converted with
                // UserArtist.getBySaved, for the artist screen.
                getRequestFragment().pushFragment(UserArtistFragment.class,
                        UserArtistFragment.createArgs(UserArtist.getBySaved(track.getSavedTrack().getTrack().getAlbum().getArtist())));
            }
        }));
        actionItems.add(new ActionItem(parentView.getResources().getString(R.string.action_deleteFromPlaylist), new Runnable() {
            @Override
            public void run() {
                // Removes only this playlist entry, by passing the SavedPlaylistTrack itself; the
                // next item instead deletes the underlying saved track.
                getRequestFragment().actionRequest(new ResultRequestWrapper<SavedPlaylistRemoveItemsRequest.Response>(new
                        SavedPlaylistRemoveItemsRequest(track)) {
                    @Override
                    public void onResultRequestSuccess(OnResultListener onResultListener,
                                                       SavedPlaylistRemoveItemsRequest.Response response) {
                        onResultListener.onRequestSuccess();
                    }
                });
            }
        }));
        actionItems.add(new ActionItem(parentView.getResources().getString(R.string.action_deleteFromSaved), new Runnable() {
            @Override
            public void run() {
                // Passes the saved track rather than the playlist entry, so this deletes the track
                // from saved music as a whole.
                getRequestFragment().actionRequest(new ResultRequestWrapper<DeleteSavedTracksRequest.Response>(new
                        DeleteSavedTracksRequest(track.getSavedTrack())) {
                    @Override
                    public void onResultRequestSuccess(OnResultListener onResultListener,
                                                       DeleteSavedTracksRequest.Response response) {
                        onResultListener.onRequestSuccess();
                    }
                });
            }
        }));

                // The ringtone lookup is keyed by the track id. The menu is shown only from its
                // callbacks, so nothing appears until the request finishes either way.
                getRequestFragment().actionRequest(new ResultRequestWrapper<GetRbtRequest.Response>
                        (new GetRbtRequest(track.getSavedTrack().getTrack().getId())) {
            @Override
            public void onResultRequestFailure(OnResultListener onResultListener, SpiceException spiceException) {
                // On a failed lookup the error is reported to the listener as success. The menu
                // still shows with the fixed and share items, just without the ringtone item.
                onResultListener.onRequestSuccess();
                beforeTryShowDropDown(track, actionItems, parentView);
            }

            @Override
            public void onResultRequestSuccess(OnResultListener onResultListener, GetRbtRequest.Response response) {
                // A null price in the response means no ringtone item is added. Any non-null price
                // adds one item labelled with the ringtone string, the track's own price and a
                // fixed suffix.
                if (response.getRbtPrice() != null) {
                    final Track rbtTrack = track.getSavedTrack().getTrack();
                    actionItems.add(new ActionItem(parentView.getResources().getString(R.string.action_set_ringtone) + " "
                            + rbtTrack.getRbtPrice() + " \u0440.", new Runnable() {
                        @Override
                        public void run() {
                            // Setting the ringtone sends the same track id that was used for the
                            // lookup.
                            getRequestFragment().actionRequest(new ResultRequestWrapper<SetRbtRequest.Response>
                                    (new SetRbtRequest(rbtTrack.getId())) {
                                @Override
                                public void onResultRequestSuccess(OnResultListener onResultListener, SetRbtRequest.Response response) {
                                    onResultListener.onRequestSuccess();
                                }
                            });
                        }
                    }));
                }
                // Reached for both priced and unpriced tracks, so the menu is shown either way
                // once the lookup returns.
                onResultListener.onRequestSuccess();
                beforeTryShowDropDown(track, actionItems, parentView);
            }
        });
    }
}
