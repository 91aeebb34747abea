/*
 * Builds the pop-up menu of actions for an album by chaining asynchronous requests and adding
 * entries as each answer arrives. The album's tracks are fetched first, then the locally saved
 * tracks tied to them. Depending on whether the album has tracks, whether the user is authorized,
 * whether the tracks count as saved and whether a secure key is obtained, the menu offers play,
 * add-to-playlist, delete or save. Every branch reports the request chain as successful and then
 * calls beforeTryShowDropDown once. All callbacks fill one shared item list, so menu order follows
 * the order of additions.
 */
package touchin.trava.actionsproviders;

import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.ActionItem;
import touchin.trava.actionsproviders.base.BaseActionsProvider;
import touchin.trava.application.App;
import touchin.trava.fragments.AddAlbumToPlaylistFragment;
import touchin.trava.fragments.ArtistFragment;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.providers.TracksProvider;
import touchin.trava.requests.contentrequests.AlbumRequest;
import touchin.trava.requests.contentrequests.ImagesRequest;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.requests.localrequests.AssociatedSavedTracksRequest;
import touchin.trava.requests.localrequests.DeleteSavedTracksRequest;
import touchin.trava.requests.localrequests.SaveTracksRequest;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.SecureKeyRequest;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.statistic.UserAction;
import touchin.trava.views.Helpers;

public class AlbumActionsProvider extends BaseActionsProvider<Album> {

    /**
     * Controls the play entry and the two share entries; when false those three are never added,
     * while the artist, playlist, delete and save entries still can be.
     */
    final boolean showFullOptions;

    public AlbumActionsProvider(RequestFragment requestFragment, boolean showFullOptions) {
        super(requestFragment);
        this.showFullOptions = showFullOptions;
    }

    @Override
    public void showDropDown(final Album album, final View anchorView) {
        // Filled across the nested callbacks below; the artist entry goes in synchronously, so it
        // is always first and present even when the album has no tracks.
        @SuppressWarnings("all") final List<ActionItem> actionItems = new ArrayList<ActionItem>();
        actionItems.add(new ActionItem(Helpers.getString(R.string.artist), new Runnable() {
            @Override
            public void run() {
                getRequestFragment().pushFragment(ArtistFragment.class, ArtistFragment.createArgs(album.getArtist()));
            }
        }));

        // The outer request loads the full album so its track list is known; the continueRequest
        // calls below chain further requests onto the same listener instead of starting new
        // actions.
        getRequestFragment().actionRequest(new ResultRequestWrapper<AlbumRequest.Response>(new AlbumRequest(album.getId())) {
            @Override
            public void onResultRequestSuccess(final OnResultListener onResultListener, final AlbumRequest.Response albumResponse) {
                // Looks up which of the album's tracks have saved counterparts; that result feeds
                // playback, the saved check and deletion.
                getRequestFragment().continueRequest(onResultListener,
                        new ResultRequestWrapper<AssociatedSavedTracksRequest.Response>(new AssociatedSavedTracksRequest(albumResponse.getTracks())) {

                            @Override
                            public void onResultRequestSuccess(OnResultListener onResultListener,
                                                               final AssociatedSavedTracksRequest.Response associatedSavedAlbumsResponse) {
                                // An album with no tracks gets only the artist entry plus the
                                // share entries; the check runs after the saved-tracks lookup, so
                                // that request is still made for an empty list.
                                if (albumResponse.getTracks().isEmpty()) {
                                    onResultListener.onRequestSuccess();
                                    beforeTryShowDropDown(album, actionItems, anchorView);
                                    return;
                                }
                                if (showFullOptions) {
                                    actionItems.add(new ActionItem(Helpers.getString(R.string.play_album), new Runnable() {
                                        @Override
                                        public void run() {
                                            UserAction.PlayAlbum.check(getRequestFragment().getScreen());
                                            // The provider is built only when the entry is tapped,
                                            // from the two responses captured when the menu was
                                            // built, and carries the associated saved tracks
                                            // alongside the album tracks.
                                            TracksProvider tracksProvider = new TracksProvider(albumResponse.getTracks());
                                            tracksProvider.setAssociatedSavedTracks(associatedSavedAlbumsResponse.getTracks());
                                            App.getInstance().getMediaPlayerService().playTrackList(tracksProvider);
                                        }
                                    }));
                                }
                                // Unauthorized users stop here: they can still play and share but
                                // get no playlist, delete or save entries, and no secure key
                                // request is made.
                                if (!User.isAuthorized()) {
                                    onResultListener.onRequestSuccess();
                                    beforeTryShowDropDown(album, actionItems, anchorView);
                                    return;
                                }
                                actionItems.add(new ActionItem(Helpers.getString(R.string.add_album_to_playlist), new Runnable() {
                                    @Override
                                    public void run() {
                                        UserAction.AddAlbumToPlaylist.check(getRequestFragment().getScreen());
                                        getRequestFragment().pushFragment(AddAlbumToPlaylistFragment.class, AddAlbumToPlaylistFragment.createArgs(album));
                                    }
                                }));
                                // When SavedMusic reports the album's tracks as saved, a delete
                                // entry is offered and the method returns before the secure key
                                // request, so delete and save never appear together.
                                if (SavedMusic.isTracksSaved(albumResponse.getTracks(), associatedSavedAlbumsResponse.getTracks())) {
                                    actionItems.add(new ActionItem(Helpers.getString(R.string.delete_album), new Runnable() {
                                        @Override
                                        public void run() {
                                            UserAction.DeleteAlbum.check(getRequestFragment().getScreen());
                                            // Deletion is given the associated saved tracks from
                                            // the lookup, not the album's own track list.
                                            getRequestFragment().actionRequest(new ResultRequestWrapper<DeleteSavedTracksRequest.Response>(
                                                    new DeleteSavedTracksRequest(associatedSavedAlbumsResponse.getTracks())) {
                                                @Override
                                                public void onResultRequestSuccess(OnResultListener onResultListener, DeleteSavedTracksRequest.Response response) {
                                                    onResultListener.onRequestSuccess();
                                                }
                                            });
                                        }
                                    }));
                                    onResultListener.onRequestSuccess();
                                    beforeTryShowDropDown(album, actionItems, anchorView);
                                    return;
                                }
                                // The save entry hinges on this secure key request; its outcome
                                // decides only whether save can be offered, not whether the menu
                                // appears.
                                getRequestFragment().continueRequest(onResultListener,
                                        new ResultRequestWrapper<SecureKeyRequest.Response>(new SecureKeyRequest()) {

                                            @Override
                                            public void onResultRequestFailure(OnResultListener onResultListener, SpiceException e) {
                                                onResultListener.onRequestSuccess();
                                                beforeTryShowDropDown(album, actionItems, anchorView);
                                            }

                                            @Override
                                            public void onResultRequestSuccess(OnResultListener onResultListener, SecureKeyRequest.Response secureKeyResponse) {
                                                // Even with a key, save is offered only when a
                                                // subscription is available; otherwise the menu
                                                // shows without it.
                                                if (Subscription.isAvailable()) {
                                                    actionItems.add(new ActionItem(Helpers.getString(R.string.save_album), new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            UserAction.SaveAlbum.check(getRequestFragment().getScreen());
                                                            // Saving first fetches images for the album's artist
                                                            // so the saved tracks can carry an artist photo,
                                                            // then chains the save request onto the same
                                                            // listener.
                                                            getRequestFragment().actionRequest(new ResultRequestWrapper<ImagesRequest.Response>(new ImagesRequest(album.getArtist().getId(), ContentItemType.Artist)) {

                                                                @Override
                                                                public void onResultRequestSuccess(OnResultListener onResultListener, ImagesRequest.Response imagesResponse) {
                                                                    List<ImagesRequest.Response.ContentImagePair> imagePairs = imagesResponse.getContentImagePairs();
                                                                    // Only the first image pair is used; with an empty
                                                                    // list imageUrl stays null and the loop is skipped,
                                                                    // so the tracks keep their existing artist photo
                                                                    // URL. For example, with three pairs returned, the
                                                                    // first pair's URL is set on every track.
                                                                    String imageUrl = imagePairs.isEmpty() ? null : imagePairs.get(0).getImageUrl();
                                                                    if (imageUrl != null) {
                                                                        for (Track track : albumResponse.getTracks()) {
                                                                            track.getAlbum().getArtist().setPhotoUrl(imageUrl);
                                                                        }
                                                                    }
                                                                    // Runs inside the images callback so
                                                                    // SaveTracksRequest receives the album tracks after
                                                                    // the photo URL update.
                                                                    getRequestFragment().continueRequest(onResultListener, new ResultRequestWrapper<SaveTracksRequest.Response>(new SaveTracksRequest(albumResponse.getTracks())) {
                                                                        @Override
                                                                        public void onResultRequestSuccess(OnResultListener onResultListener, SaveTracksRequest.Response response) {
                                                                            onResultListener.onRequestSuccess();
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        }
                                                    }));
                                                }
                                                // Reached whether or not the save entry was added.
                                                onResultListener.onRequestSuccess();
                                                beforeTryShowDropDown(album, actionItems, anchorView);
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * Appends the share entries last so they always sit at the bottom, then shows the menu; each
     * path of showDropDown calls this exactly once, after reporting the request chain as finished.
     */
    protected void beforeTryShowDropDown(final Album album, List<ActionItem> actionItems, View anchorView) {
        if (showFullOptions) {
            // Each share entry passes the album id with the Album content type, so what is shared
            // is the album itself.
            actionItems.add(new ActionItem(SocialNetworkType.Vkontakte.shareViaString(), new Runnable() {
                @Override
                public void run() {
                    Helpers.share(getRequestFragment(), SocialNetworkType.Vkontakte, ContentItemType.Album, album.getId());
                }
            }));
            actionItems.add(new ActionItem(SocialNetworkType.Facebook.shareViaString(), new Runnable() {
                @Override
                public void run() {
                    Helpers.share(getRequestFragment(), SocialNetworkType.Facebook, ContentItemType.Album, album.getId());
                }
            }));
        }
        tryShowDropDown(actionItems, anchorView);
    }

}
