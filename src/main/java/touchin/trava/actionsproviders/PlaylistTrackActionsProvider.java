/*
 * Builds the pop-up action menu for a track inside a playlist, and reports that the menu can be
 * shown only when the user is authorized. Navigation and add-to-playlist items are added at once,
 * plus removal from the playlist unless the playlist is of the Auto type. A lookup of locally
 * saved copies then decides whether to offer deleting them, and an optional secure key request
 * gates the save and ringtone items. Every callback appends to one shared list, and the menu is
 * shown only when the last request in the chain ends, through beforeTryShowDropDown, which adds
 * the share items and calls tryShowDropDown.
 */
package touchin.trava.actionsproviders;

import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.ActionItem;
import touchin.trava.actionsproviders.base.BaseActionsProvider;
import touchin.trava.fragments.AddTracksToPlaylistFragment;
import touchin.trava.fragments.AlbumFragment;
import touchin.trava.fragments.ArtistFragment;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.requests.contentrequests.ImagesRequest;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.requests.localrequests.AssociatedSavedTracksRequest;
import touchin.trava.requests.localrequests.DeleteSavedTracksRequest;
import touchin.trava.requests.localrequests.SaveTracksRequest;
import touchin.trava.requests.playlistsrequests.PlaylistRemoveItemRequest;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.responses.enums.PlaylistType;
import touchin.trava.requests.userrequests.SecureKeyRequest;
import touchin.trava.requests.userrequests.SetRbtRequest;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.UserAction;
import touchin.trava.views.Helpers;

public class PlaylistTrackActionsProvider extends BaseActionsProvider<PlaylistTrack> {

    public PlaylistTrackActionsProvider(RequestFragment requestFragment) {
        super(requestFragment);
    }

    /**
     * The track is ignored here; the answer depends only on the current authorization state.
     */
    @Override
    public boolean canShowDropDown(PlaylistTrack playlistTrack) {
        return User.isAuthorized();
    }

    @Override
    public void showDropDown(final PlaylistTrack track, final View view) {
        // Final so the anonymous callbacks below can append to it; menu order follows insertion
        // order, so items added inside request callbacks come after the ones added directly.
        final List<ActionItem> list = new ArrayList<>();

        list.add(new ActionItem(Helpers.getString(R.string.search_view_album), new Runnable() {

            @Override
            public void run() {
                // Assumes the track has an album, since the album is read without a null check.
                getRequestFragment().pushFragment(AlbumFragment.class, AlbumFragment.createArgs(track.getTrack().getAlbum()));
            }
        }));
        list.add(new ActionItem(Helpers.getString(R.string.search_view_artist), new Runnable() {

            @Override
            public void run() {
                // The artist is reached through the album, so it needs the same non-null album as
                // the item above.
                getRequestFragment().pushFragment(ArtistFragment.class, ArtistFragment.createArgs(track.getTrack().getAlbum().getArtist()));
            }
        }));
        list.add(new ActionItem(view.getResources().getString(R.string.add_to_playlist), new Runnable() {

            @Override
            public void run() {
                // The user action statistic is recorded before navigation, so it is counted even
                // if the pushed screen is left at once.
                UserAction.AddTrackToPlaylist.check(getRequestFragment().getScreen());
                getRequestFragment()
                        .pushFragment(AddTracksToPlaylistFragment.class, AddTracksToPlaylistFragment.createArgs(track.getTrack()));
            }
        }));
        // Playlists of the Auto type get no removal item; every other type does.
        if (track.getPlaylist().getType() != PlaylistType.Auto) {
            list.add(new ActionItem(view.getResources().getString(R.string.delete_from_playlist), new Runnable() {

                @Override
                public void run() {
                    UserAction.RemoveTrackFromPlaylist.check(getRequestFragment().getScreen());
                    // The removal runs as a new action request, and its success only forwards to
                    // the listener with no further handling.
                    getRequestFragment().actionRequest(new ResultRequestWrapper<PlaylistRemoveItemRequest.Response>(
                            new PlaylistRemoveItemRequest(getRequestFragment().getSpiceRemoteManager(), track)) {

                        @Override
                        public void onResultRequestSuccess(OnResultListener listener, PlaylistRemoveItemRequest.Response response) {
                            listener.onRequestSuccess();
                        }
                    });
                }
            }));
        }
        // Building the rest of the menu waits on this lookup; nothing is shown until its callback
        // reaches one of the three display paths below.
        getRequestFragment()
                .actionRequest(new ResultRequestWrapper<AssociatedSavedTracksRequest.Response>(new AssociatedSavedTracksRequest(track.getTrack())) {

                    @Override
                    public void onResultRequestSuccess(final OnResultListener listener,
                                                       final AssociatedSavedTracksRequest.Response response) {
                        // A non-empty result means saved copies exist, and the delete item passes
                        // exactly those returned tracks to the delete request.
                        if (!response.getTracks().isEmpty()) {
                            list.add(new ActionItem(view.getResources().getString(R.string.delete_track), new Runnable() {

                                @Override
                                public void run() {
                                    UserAction.DeleteTrack.check(getRequestFragment().getScreen());
                                    getRequestFragment().actionRequest(
                                            new ResultRequestWrapper<DeleteSavedTracksRequest.Response>(
                                                    new DeleteSavedTracksRequest(response.getTracks())) {

                                                @Override
                                                public void onResultRequestSuccess(OnResultListener listener,
                                                                                   DeleteSavedTracksRequest.Response response) {
                                                    listener.onRequestSuccess();
                                                }
                                            });
                                }
                            }));
                        }
                        // Save and ringtone options are offered only after a secure key request
                        if (response.getTracks().isEmpty() || track.getTrack().getRbtPrice() != null) {
                            // The key is requested when a save item could be offered (no saved
                            // copies) or a ringtone price exists; with saved copies and no price
                            // the else branch shows the menu without a key. continueRequest reuses
                            // the current listener, so the chain counts as one request.
                            getRequestFragment().continueRequest(listener, new ResultRequestWrapper<SecureKeyRequest.Response>(
                                    new SecureKeyRequest()) {

                                @Override
                                public void onResultRequestSuccess(OnResultListener listener, SecureKeyRequest.Response data) {
                                    // Checked again because the outer branch may have been entered
                                    // through the price alone; the save item also needs an
                                    // available subscription.
                                    if (response.getTracks().isEmpty() && Subscription.isAvailable()) {
                                        list.add(new ActionItem(view.getResources().getString(R.string.save_track), new Runnable() {

                                            @Override
                                            public void run() {
                                                UserAction.SaveTrack.check(getRequestFragment().getScreen());
                                                // Artist images are fetched first so the saved track
                                                // carries the artist photo; the save runs only after
                                                // this request succeeds.
                                                getRequestFragment().actionRequest(
                                                        new ResultRequestWrapper<ImagesRequest.Response>(
                                                                new ImagesRequest(track.getTrack().getAlbum().getArtist().getId(), ContentItemType.Artist)) {

                                                            @Override
                                                            public void onResultRequestSuccess(final OnResultListener listener,
                                                                                               ImagesRequest.Response response) {
                                                                // Only the first image pair's URL is used; an empty
                                                                // list or a null URL leaves the artist's existing
                                                                // photo as it is.
                                                                String photoUrl = null;
                                                                if (!response.getContentImagePairs().isEmpty()) {
                                                                    photoUrl = response.getContentImagePairs().get(0).getImageUrl();
                                                                }
                                                                if (photoUrl != null) {
                                                                    track.getTrack().getAlbum().getArtist().setPhotoUrl(photoUrl);
                                                                }

                                                                // Continued with the images request's listener, so
                                                                // fetching images and saving form one request chain.
                                                                getRequestFragment().continueRequest(listener, new ResultRequestWrapper<SaveTracksRequest.Response>(
                                                                        new SaveTracksRequest(track.getTrack())) {

                                                                    @Override
                                                                    public void onResultRequestSuccess(OnResultListener onResultListener,
                                                                                                       SaveTracksRequest.Response response) {
                                                                        onResultListener.onRequestSuccess();
                                                                    }
                                                                });
                                                            }
                                                        });
                                            }
                                        }));
                                    }
                                    // The label appends the price and a currency suffix, so a
                                    // price of 15 gives the update_ring text followed by " 15 р.".
                                    if (track.getTrack().getRbtPrice() != null) {
                                        list.add(new ActionItem(view.getResources().getString(R.string.update_ring)
                                                + " " + track.getTrack().getRbtPrice() + " р.", new Runnable() {

                                            @Override
                                            public void run() {
                                                getRequestFragment().actionRequest(new ResultRequestWrapper<SetRbtRequest.Response>(
                                                        new SetRbtRequest(track.getTrack().getId())) {

                                                    @Override
                                                    public void onResultRequestSuccess(OnResultListener onResultListener,
                                                                                       SetRbtRequest.Response response) {
                                                        onResultListener.onRequestSuccess();
                                                    }
                                                });
                                            }
                                        }));
                                    }
                                    // The listener is told of success before the menu is shown,
                                    // ending the request chain.
                                    listener.onRequestSuccess();
                                    beforeTryShowDropDown(track, list, view);
                                }

                                @Override
                                public void onResultRequestFailure(OnResultListener onResultListener, SpiceException spiceException) {
                                    // A failed key request is still reported as success and the
                                    // menu is shown, just without the save and ringtone items.
                                    onResultListener.onRequestSuccess();
                                    beforeTryShowDropDown(track, list, view);
                                }
                            });
                        } else {
                            // No key is needed on this path, so the menu is shown with only the
                            // items added so far.
                            listener.onRequestSuccess();
                            beforeTryShowDropDown(track, list, view);
                        }
                    }
                });
    }

    /**
     * Each display path calls this last, so the share items always end the menu; it is protected,
     * so a subclass can change the final items.
     */
    protected void beforeTryShowDropDown(final PlaylistTrack track, List<ActionItem> actionItems, View view) {
        actionItems.add(new ActionItem(SocialNetworkType.Vkontakte.shareViaString(), new Runnable() {

            @Override
            public void run() {
                // Sharing identifies the content by track id and Track type, not by the playlist
                // entry.
                Helpers.share(getRequestFragment(), SocialNetworkType.Vkontakte, ContentItemType.Track, track.getTrack().getId());
            }
        }));
        actionItems.add(new ActionItem(SocialNetworkType.Facebook.shareViaString(), new Runnable() {

            @Override
            public void run() {
                Helpers.share(getRequestFragment(), SocialNetworkType.Facebook, ContentItemType.Track, track.getTrack().getId());
            }
        }));
        // Called only after every item has been added to the list, so the menu is complete when it
        // opens.
        tryShowDropDown(actionItems, view);
    }
}
