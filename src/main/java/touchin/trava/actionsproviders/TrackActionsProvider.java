/*
 * Builds the per-track action list and shows it as a drop-down menu. Album and artist navigation
 * entries come first. For an authorised user, a chain of asynchronous requests then decides
 * whether to add delete, save and ringtone entries. Every path ends in beforeTryShowDropDown,
 * which appends the two share entries and displays the list, so the entries appear in the order
 * they were added. A single actions list is captured and mutated by the nested callbacks.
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
import touchin.trava.requests.responses.data.Subscription;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.responses.data.User;
import touchin.trava.requests.userrequests.SecureKeyRequest;
import touchin.trava.requests.userrequests.SetRbtRequest;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.UserAction;
import touchin.trava.views.Helpers;

/**
 * Menu provider for Track items; all navigation, request execution and statistics go through the
 * RequestFragment given to the constructor.
 */
public class TrackActionsProvider extends BaseActionsProvider<Track> {

    public TrackActionsProvider(RequestFragment requestFragment) {
        super(requestFragment);
    }

    /**
     * Final step of every path: adds the share entries after any request-dependent entries, then
     * shows the menu with tryShowDropDown. It must run once per showDropDown call, after all
     * additions.
     */
    protected void beforeTryShowDropDown(final Track track, List<ActionItem> actions, View view) {
        actions.add(new ActionItem(SocialNetworkType.Vkontakte.shareViaString(), new Runnable() {
            @Override
            public void run() {
                Helpers.share(getRequestFragment(), SocialNetworkType.Vkontakte, ContentItemType.Track, track.getId());
            }
        }));
        actions.add(new ActionItem(SocialNetworkType.Facebook.shareViaString(), new Runnable() {
            @Override
            public void run() {
                Helpers.share(getRequestFragment(), SocialNetworkType.Facebook, ContentItemType.Track, track.getId());
            }
        }));
        tryShowDropDown(actions, view);
    }

    @Override
    public void showDropDown(final Track track, final View view) {
        // Shared by every callback below, so entries added inside request callbacks still reach
        // the menu shown later.
        final List<ActionItem> actions = new ArrayList<ActionItem>();

        actions.add(new ActionItem(Helpers.getString(R.string.go_to_album), new Runnable() {
            @Override
            public void run() {
                getRequestFragment().pushFragment(AlbumFragment.class, AlbumFragment.createArgs(track.getAlbum()));
            }
        }));
        actions.add(new ActionItem(Helpers.getString(R.string.go_to_artist), new Runnable() {
            @Override
            public void run() {
                // The artist is reached through the album, so a track whose album is null would
                // fail only when this entry is tapped.
                getRequestFragment().pushFragment(ArtistFragment.class, ArtistFragment.createArgs(track.getAlbum().getArtist()));
            }
        }));
        // Without authorisation no requests are made and the menu shows immediately with
        // navigation and share entries only.
        if (!User.isAuthorized()) {
            beforeTryShowDropDown(track, actions, view);
        } else {
            actions.add(new ActionItem(Helpers.getString(R.string.add_to_playlist), new Runnable() {
                @Override
                public void run() {
                    UserAction.AddTrackToPlaylist.check(getRequestFragment().getScreen());

                    getRequestFragment().pushFragment(AddTracksToPlaylistFragment.class, AddTracksToPlaylistFragment.createArgs(track));
                }
            }));
            // Looks up saved copies of this track; the menu is not shown until this request and
            // any continued request complete.
            getRequestFragment().actionRequest(new ResultRequestWrapper<AssociatedSavedTracksRequest.Response>(new AssociatedSavedTracksRequest(track)) {
                @Override
                public void onResultRequestSuccess(final OnResultListener listener, final AssociatedSavedTracksRequest.Response response) {
                    // A non-empty result means the track is already saved, so deletion is offered
                    // instead of saving.
                    if (!response.getTracks().isEmpty()) {
                        actions.add(new ActionItem(Helpers.getString(R.string.delete_from_music), new Runnable() {
                            @Override
                            public void run() {
                                UserAction.DeleteTrack.check(getRequestFragment().getScreen());

                                // Deletes every associated saved track returned by the lookup, not
                                // just the one tapped.
                                getRequestFragment().actionRequest(new ResultRequestWrapper<DeleteSavedTracksRequest.Response>(new DeleteSavedTracksRequest(response.getTracks())) {
                                    @Override
                                    public void onResultRequestSuccess(OnResultListener listener, DeleteSavedTracksRequest.Response response) {
                                        listener.onRequestSuccess();
                                    }
                                });
                            }
                        }));
                    }

                    // Already saved and no ringtone offer: nothing more to ask the server
                    if (!response.getTracks().isEmpty() && track.getRbtPrice() == null) {
                        // The request listener is completed before the menu appears, so the
                        // request chain is closed even though no further request runs.
                        listener.onRequestSuccess();

                        beforeTryShowDropDown(track, actions, view);
                    } else {
                        // Reached when the track is unsaved, or saved but priced as a ringtone.
                        // For example, saved with a price of 15 leads here and may add only the
                        // ringtone entry. continueRequest keeps this step under the same listener.
                        getRequestFragment().continueRequest(listener, new ResultRequestWrapper<SecureKeyRequest.Response>(new SecureKeyRequest()) {
                            @Override
                            public void onResultRequestFailure(OnResultListener listener, SpiceException error) {
                                // On failure the menu still shows, but without the save and
                                // ringtone entries that depend on a successful key response.
                                listener.onRequestSuccess();
                                beforeTryShowDropDown(track, actions, view);
                            }

                            @Override
                            public void onResultRequestSuccess(OnResultListener listener, SecureKeyRequest.Response keyResponse) {
                                // Saving is offered only for an unsaved track and only while a
                                // subscription is available.
                                if (response.getTracks().isEmpty() && Subscription.isAvailable()) {
                                    actions.add(new ActionItem(Helpers.getString(R.string.add_to_music), new Runnable() {
                                        @Override
                                        public void run() {
                                            UserAction.SaveTrack.check(getRequestFragment().getScreen());

                                            // Fetches artist images before saving, so the saved
                                            // track can carry an artist photo.
                                            getRequestFragment().actionRequest(new ResultRequestWrapper<ImagesRequest.Response>(
                                                    new ImagesRequest(track.getAlbum().getArtist().getId(), ContentItemType.Artist)) {
                                                @Override
                                                public void onResultRequestSuccess(OnResultListener listener, ImagesRequest.Response response) {
                                                    String photoUrl = null;
                                                    if (!response.getContentImagePairs().isEmpty()) {
                                                        // Only the first image pair is used; an empty result
                                                        // leaves photoUrl null.
                                                        photoUrl = response.getContentImagePairs().get(0).getImageUrl();
                                                    }
                                                    // A missing image keeps the artist's existing photo
                                                    // rather than overwriting it with null.
                                                    if (photoUrl != null) {
                                                        track.getAlbum().getArtist().setPhotoUrl(photoUrl);
                                                    }

                                                    // The save is chained with continueRequest after the
                                                    // image lookup, so it runs whether or not a photo
                                                    // was found.
                                                    getRequestFragment().continueRequest(listener, new ResultRequestWrapper<SaveTracksRequest.Response>(new SaveTracksRequest(track)) {
                                                        @Override
                                                        public void onResultRequestSuccess(OnResultListener listener, SaveTracksRequest.Response response) {
                                                            listener.onRequestSuccess();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }));
                                }
                                // The ringtone entry needs both a price and the current user's
                                // isMegafon flag to be true.
                                if (track.getRbtPrice() != null && User.getCurrentUser().isMegafon()) {
                                    // The label joins the text, the price and a fixed suffix. A
                                    // price of 15 gives the set_as_ringtone text, a space, "15",
                                    // then the suffix.
                                    actions.add(new ActionItem(Helpers.getString(R.string.set_as_ringtone) + " " + track.getRbtPrice() + " \u0440.", new Runnable() {
                                        @Override
                                        public void run() {
                                            getRequestFragment().actionRequest(new ResultRequestWrapper<SetRbtRequest.Response>(new SetRbtRequest(track.getId())) {
                                                @Override
                                                public void onResultRequestSuccess(OnResultListener listener, SetRbtRequest.Response response) {
                                                    listener.onRequestSuccess();
                                                }
                                            });
                                        }
                                    }));
                                }
                                // Completes the key step's listener, then shows the menu with
                                // whatever entries were added above.
                                listener.onRequestSuccess();

                                beforeTryShowDropDown(track, actions, view);
                            }
                        });
                    }
                }
            });
        }
    }
}
