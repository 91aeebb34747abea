/*
 * Builds the drop-down action menu for a playlist by chaining asynchronous requests: it loads the
 * playlist's tracks in parts, looks up which of them are saved locally, and, if there are tracks,
 * runs a secure key request before deciding whether to offer saving. Each menu entry is an
 * ActionItem whose Runnable runs when chosen: play-all hands the tracks and their saved-track
 * associations to the media player service, delete sends a remove request, and save fetches artist
 * images, puts photo URLs on the tracks' artists, then stores the tracks. Share entries are
 * appended last when full options are on, and every branch of the chain ends by showing the menu.
 */
package touchin.trava.actionsproviders;

import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.ActionItem;
import touchin.trava.actionsproviders.base.BaseActionsProvider;
import touchin.trava.application.App;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.providers.PlaylistTracksProvider;
import touchin.trava.providers.requestcreators.PlaylistItemsRequestCreator;
import touchin.trava.requests.contentrequests.ImagesRequest;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.requests.localrequests.AssociatedSavedPlaylistTracksRequest;
import touchin.trava.requests.localrequests.SavePlaylistTracksRequest;
import touchin.trava.requests.playlistsrequests.PlaylistItemsRequest;
import touchin.trava.requests.playlistsrequests.PlaylistRemoveRequest;
import touchin.trava.requests.responses.data.Artist;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.PlaylistTrack;
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.enums.PlaylistType;
import touchin.trava.requests.userrequests.SecureKeyRequest;
import touchin.trava.requests.util.PartialLoaderRequestWrapper;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.savedmusic.SavedMusic;
import touchin.trava.savedmusic.SavedPlaylistTrack;
import touchin.trava.statistic.UserAction;
import touchin.trava.views.Helpers;

/**
 * Action provider for Playlist items; the menu contents depend on the playlist's type, its tracks,
 * their saved state and the subscription check.
 */
public class PlaylistActionsProvider extends BaseActionsProvider<Playlist> {

    /**
     * Gates only the play-all entry and the two share entries; the delete and save entries do not
     * depend on it.
     */
    final boolean showFullOptions;

    public PlaylistActionsProvider(final RequestFragment requestFragment, final boolean showFullOptions) {
        super(requestFragment);
        this.showFullOptions = showFullOptions;
    }

    /**
     * Shared final step of every branch in showDropDown, so the share entries always land after
     * the entries collected from the request chain. With showFullOptions false it just shows
     * whatever the chain collected.
     */
    protected void beforeTryShowDropDown(final Playlist playlist, final List<ActionItem> actionItems, final View view) {
        if (showFullOptions) {
            actionItems.add(new ActionItem(SocialNetworkType.Vkontakte.shareViaString(), new Runnable() {
                public void run() {
                    Helpers.share(getRequestFragment(), SocialNetworkType.Vkontakte, ContentItemType.Playlist, playlist.getId());
                }
            }));
            actionItems.add(new ActionItem(SocialNetworkType.Facebook.shareViaString(), new Runnable() {
                public void run() {
                    Helpers.share(getRequestFragment(), SocialNetworkType.Facebook, ContentItemType.Playlist, playlist.getId());
                }
            }));
        }
        tryShowDropDown(actionItems, view);
    }

    @Override
    public void showDropDown(final Playlist playlist, final View view) {

        getRequestFragment().actionRequest(
                new PartialLoaderRequestWrapper<PlaylistTrack, PlaylistItemsRequest.Response>(
                        new PlaylistItemsRequestCreator(playlist)) {

                    @Override
                    public void onResultRequestSuccess(OnResultListener listener, final List<PlaylistTrack> list) {
                        // continueRequest keeps the same listener for the follow-up request, so
                        // the chain reports to one listener; list here is the full track list
                        // gathered by the partial loader.
                        getRequestFragment().continueRequest(listener, new ResultRequestWrapper<AssociatedSavedPlaylistTracksRequest.Response>(
                                new AssociatedSavedPlaylistTracksRequest(list)) {
                            @Override
                            public void onResultRequestSuccess(OnResultListener listener, final AssociatedSavedPlaylistTracksRequest.Response tracksResponse) {
                                final List<ActionItem> actionItems = new ArrayList<>();

                                // An empty playlist gets no play-all entry even with full options,
                                // since there would be nothing to queue.
                                if (showFullOptions && !list.isEmpty()) {
                                    actionItems.add(new ActionItem(Helpers.getString(R.string.button_menu_play_all), new Runnable() {
                                        public void run() {
                                            UserAction.PlayPlaylist.check(getRequestFragment().getScreen());
                                            // Built only when the entry is chosen, from the list
                                            // and the saved-track response captured from the
                                            // enclosing callbacks, so it reflects the state at the
                                            // moment the menu was built.
                                            PlaylistTracksProvider tracksProvider = new PlaylistTracksProvider(playlist, list);
                                            tracksProvider.setAssociatedSavedTracks(SavedPlaylistTrack.getSavedTracks(tracksResponse.getTracks()));
                                            App.getInstance().getMediaPlayerService().playTrackList(tracksProvider);
                                        }
                                    }));
                                }

                                // Playlists of type Auto never get a delete entry; every other
                                // type does, whether or not it has tracks.
                                if (playlist.getType() != PlaylistType.Auto) {
                                    actionItems.add(new ActionItem(Helpers.getString(R.string.playlist_modal_delete_action), new Runnable() {
                                        public void run() {
                                            UserAction.DeletePlaylist.check(getRequestFragment().getScreen());
                                            // Deletion starts a new request with actionRequest
                                            // rather than continueRequest, because it runs later,
                                            // when the user picks the entry, outside the chain
                                            // that built the menu.
                                            getRequestFragment().actionRequest(new ResultRequestWrapper<PlaylistRemoveRequest.Response>(
                                                    new PlaylistRemoveRequest(getRequestFragment().getSpiceRemoteManager(), playlist)) {
                                                @Override
                                                public void onResultRequestSuccess(OnResultListener listener, PlaylistRemoveRequest.Response playlistResponse) {
                                                    listener.onRequestSuccess();
                                                }
                                            });
                                        }
                                    }));
                                }

                                // The secure key request runs only when there are tracks, because
                                // the save entry it leads to is pointless for an empty playlist.
                                // Both its success and its failure callbacks still show the menu.
                                if (!list.isEmpty()) {
                                    getRequestFragment().continueRequest(listener, new ResultRequestWrapper<SecureKeyRequest.Response>(new SecureKeyRequest()) {
                                        @Override
                                        public void onResultRequestSuccess(OnResultListener listener, SecureKeyRequest.Response response) {
                                            // The save entry needs both an available subscription
                                            // and at least some tracks not yet saved according to
                                            // the local saved-tracks response. Otherwise the menu
                                            // is shown without it.
                                            if ((Subscription.isAvailable()) && (!SavedMusic.isPlaylistTracksSaved(list, tracksResponse.getTracks()))) {
                                                actionItems.add(new ActionItem(Helpers.getString(R.string.button_menu_watchlist_save), new Runnable() {
                                                    public void run() {
                                                        UserAction.SavePlaylist.check(getRequestFragment().getScreen());

                                                        // A set gives one id per artist for the image
                                                        // request. For example, three tracks by artists 5, 5
                                                        // and 9 yield {5, 9}.
                                                        HashSet<Integer> artistIds = new HashSet<Integer>();
                                                        for (PlaylistTrack track : list) {
                                                            int artistId = track.getTrack().getAlbum().getArtist().getId();
                                                            if (!artistIds.contains(artistId)) {
                                                                artistIds.add(artistId);
                                                            }
                                                        }
                                                        getRequestFragment().actionRequest(new ResultRequestWrapper<ImagesRequest.Response>(
                                                                new ImagesRequest(artistIds, ContentItemType.Artist)) {
                                                            @Override
                                                            public void onResultRequestSuccess(OnResultListener listener, ImagesRequest.Response response) {
                                                                // Each track's artist is matched against the
                                                                // returned pairs by content id, and the first match
                                                                // sets its photo URL. Artists with no returned pair
                                                                // keep their current URL. The cost grows with tracks
                                                                // times pairs.
                                                                for (PlaylistTrack track : list) {
                                                                    Artist artist = track.getTrack().getAlbum().getArtist();
                                                                    for (ImagesRequest.Response.ContentImagePair contentImagePair : response.getContentImagePairs()) {
                                                                        if (artist.getId() == contentImagePair.getContentId()) {
                                                                            artist.setPhotoUrl(contentImagePair.getImageUrl());
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                                // Saving happens only after the images request
                                                                // succeeds, so the stored tracks carry the artist
                                                                // photo URLs set just above.
                                                                getRequestFragment().continueRequest(listener, new ResultRequestWrapper<SavePlaylistTracksRequest.Response>(new SavePlaylistTracksRequest(list)) {
                                                                    @Override
                                                                    public void onResultRequestSuccess(OnResultListener listener, SavePlaylistTracksRequest.Response response) {
                                                                        listener.onRequestSuccess();
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                }));
                                            }
                                            // The listener is told the chain succeeded before the
                                            // menu is shown; the save entry, if any, is already in
                                            // actionItems by this point.
                                            listener.onRequestSuccess();
                                            beforeTryShowDropDown(playlist, actionItems, view);
                                        }

                                        @Override
                                        public void onResultRequestFailure(OnResultListener listener, SpiceException e) {
                                            // A failed key request is not reported as a failure:
                                            // the menu is shown without the save entry, and the
                                            // play-all and delete entries collected earlier are
                                            // kept.
                                            listener.onRequestSuccess();
                                            beforeTryShowDropDown(playlist, actionItems, view);
                                        }
                                    });
                                } else {
                                    // With no tracks the key request is skipped, so the menu can
                                    // hold at most the delete entry plus the share entries.
                                    listener.onRequestSuccess();
                                    beforeTryShowDropDown(playlist, actionItems, view);
                                }
                            }
                        });
                    }
                });
    }
}
