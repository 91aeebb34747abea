/*
 * Builds and shows the pop-up action menu for a track, branching on whether it is a device track
 * or a saved track. The device path adds two navigation entries and shows them straight away. The
 * saved path adds navigation and delete entries and then, when a flag on the current User is set,
 * asks for rbt data through GetRbtRequest before finishing. Every saved-track path ends in
 * beforeTryShowDropDown, which appends the two share entries and displays the list. Entries are
 * ActionItem label and Runnable pairs whose actions run only when chosen, each going through the
 * owning RequestFragment for navigation or requests.
 */
package touchin.trava.actionsproviders;

import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.R;
import touchin.trava.actionsproviders.base.ActionItem;
import touchin.trava.actionsproviders.base.BaseActionsProvider;
import touchin.trava.devicemusic.DeviceTrack;
import touchin.trava.fragments.DeviceAlbumFragment;
import touchin.trava.fragments.SavedAlbumFragment;
import touchin.trava.fragments.UserArtistFragment;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.requests.localrequests.DeleteSavedTracksRequest;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.userrequests.GetRbtRequest;
import touchin.trava.requests.userrequests.SetRbtRequest;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.requests.responses.data.User;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.util.base.ITrack;
import touchin.trava.util.base.UserArtist;
import touchin.trava.views.Helpers;

/**
 * The type parameter lets callers bind the provider to any ITrack subtype, but only DeviceTrack
 * and SavedTrack items produce a menu.
 */
public class UserTrackActionsProvider<TItem extends ITrack> extends BaseActionsProvider<TItem> {

    public UserTrackActionsProvider(final RequestFragment requestFragment) {
        super(requestFragment);
    }

    /**
     * Device tracks get only go-to-album and go-to-artist; the artist is reached through the
     * track's album, so both entries depend on getAlbum().
     */
    private void showDeviceTrackDropDown(final DeviceTrack track, View view) {
        final List<ActionItem> actionItems = new ArrayList<>();
        actionItems.add(new ActionItem(view.getResources().getString(R.string.goToAlbum), new Runnable() {
            @Override
            public void run() {
                getRequestFragment().pushFragment(DeviceAlbumFragment.class, DeviceAlbumFragment.createArgs(track.getAlbum()));
            }
        }));
        actionItems.add(new ActionItem(view.getResources().getString(R.string.goToArtist), new Runnable() {
            @Override
            public void run() {
                getRequestFragment().pushFragment(UserArtistFragment.class, UserArtistFragment.createArgs(UserArtist.getByDevice(track.getAlbum().getArtist())));
            }
        }));
        tryShowDropDown(actionItems, view);
    }

    /**
     * Saved-track menu with base entries go to album, go to artist and delete. The menu is shown
     * either directly or after GetRbtRequest completes, but always through beforeTryShowDropDown,
     * so the share entries come last.
     */
    private void showSavedTrackDropDown(final SavedTrack track, final View view) {
        final List<ActionItem> actionItems = new ArrayList<>();
        actionItems.add(new ActionItem(view.getResources().getString(R.string.goToAlbum), new Runnable() {
            @Override
            public void run() {
                getRequestFragment().pushFragment(SavedAlbumFragment.class, SavedAlbumFragment.createArgs(track.getTrack().getAlbum()));
            }
        }));
        actionItems.add(new ActionItem(view.getResources().getString(R.string.goToArtist), new Runnable() {
            @Override
            public void run() {
                getRequestFragment().pushFragment(UserArtistFragment.class, UserArtistFragment.createArgs(UserArtist.getBySaved(track.getTrack().getAlbum().getArtist())));
            }
        }));
        actionItems.add(new ActionItem(view.getResources().getString(R.string.delete), new Runnable() {
            @Override
            public void run() {
                // Deletes only this one saved track; the fragment's listener is notified on
                // success.
                getRequestFragment().actionRequest(new ResultRequestWrapper<DeleteSavedTracksRequest.Response>(new DeleteSavedTracksRequest(track)) {
                    @Override
                    public void onResultRequestSuccess(OnResultListener listener, DeleteSavedTracksRequest.Response response) {
                        listener.onRequestSuccess();
                    }
                });
            }
        }));
        // When the current user's flag is not set, the network round trip is skipped and the menu
        // opens at once, never with an rbt entry.
        if (!User.getCurrentUser().isMegafon()) {
            beforeTryShowDropDown(track, actionItems, view);
        } else {
            // Looks up rbt data by the track's id, so in this branch the menu appears only after
            // the request completes, whether it succeeds or fails.
            getRequestFragment().actionRequest(new ResultRequestWrapper<GetRbtRequest.Response>(new GetRbtRequest(track.getTrack().getId())) {
                @Override
                public void onResultRequestFailure(OnResultListener listener, SpiceException spiceException) {
                    // A failed lookup is still reported to the listener as success, and the menu
                    // opens without the rbt entry.
                    listener.onRequestSuccess();
                    beforeTryShowDropDown(track, actionItems, view);
                }

                @Override
                public void onResultRequestSuccess(OnResultListener listener, GetRbtRequest.Response response) {
                    // The rbt entry is added only when the response carries a price; a null price
                    // leaves the list unchanged. With a price the order becomes go to album, go to
                    // artist, delete, rbt, then the two share entries.
                    if (response.getRbtPrice() != null) {
                        final Track rbtTrack = track.getTrack();
                        // The label joins the rbt string, a space, the track's price and a fixed
                        // suffix.
                        actionItems.add(new ActionItem(view.getResources().getString(R.string.rbt) + " " + rbtTrack.getRbtPrice() + " \u0440.",
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Requests the rbt for the track id that was captured when
                                        // the menu was built.
                                        getRequestFragment().actionRequest(new ResultRequestWrapper<SetRbtRequest.Response>(new SetRbtRequest(rbtTrack.getId())) {
                                            @Override
                                            public void onResultRequestSuccess(OnResultListener listener, SetRbtRequest.Response response) {
                                                listener.onRequestSuccess();
                                            }
                                        });
                                    }
                                }));
                    }
                    listener.onRequestSuccess();
                    beforeTryShowDropDown(track, actionItems, view);
                }
            });
        }
    }

    /**
     * Appends the share entries, keyed by the wrapped track's id, and shows the menu. Because
     * every saved-track path calls it last, the share entries always end the list.
     */
    protected void beforeTryShowDropDown(final SavedTrack track, final List<ActionItem> actionItems, final View view) {
        actionItems.add(new ActionItem(SocialNetworkType.Vkontakte.shareViaString(), new Runnable() {
            @Override
            public void run() {
                Helpers.share(getRequestFragment(), SocialNetworkType.Vkontakte, ContentItemType.Track, track.getTrack().getId());
            }
        }));
        actionItems.add(new ActionItem(SocialNetworkType.Facebook.shareViaString(), new Runnable() {
            @Override
            public void run() {
                Helpers.share(getRequestFragment(), SocialNetworkType.Facebook, ContentItemType.Track, track.getTrack().getId());
            }
        }));
        tryShowDropDown(actionItems, view);
    }

    @Override
    public void showDropDown(TItem item, View view) {
        // ITrack items of any other type match neither branch, and no menu appears.
        if (item instanceof DeviceTrack) {
            showDeviceTrackDropDown((DeviceTrack) item, view);
        } else if (item instanceof SavedTrack) {
            showSavedTrackDropDown((SavedTrack) item, view);
        }
    }
}
