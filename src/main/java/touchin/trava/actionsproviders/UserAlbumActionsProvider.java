/*
 * Builds and shows the pop-up action menu for an album, picking the entries by whether the album
 * comes from device storage or from saved music. showDropDown dispatches on the runtime type. The
 * device path builds its list and shows it at once. The saved path first runs a SavedAlbumRequest
 * through the owning fragment, and adds the play, delete and share entries and shows the menu only
 * inside that request's success callback. Each entry is an ActionItem that pairs a label with a
 * Runnable, which runs later when the entry is chosen.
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
import touchin.trava.devicemusic.DeviceAlbum;
import touchin.trava.devicemusic.DeviceTrack;
import touchin.trava.fragments.UserArtistFragment;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.providers.IteratorProvider;
import touchin.trava.providers.base.BaseCursorProvider;
import touchin.trava.requests.devicerequests.DeviceAlbumTracksRequest;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.requests.localrequests.DeleteSavedTracksRequest;
import touchin.trava.requests.localrequests.SavedAlbumRequest;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.UserAction;
import touchin.trava.util.base.IAlbum;
import touchin.trava.util.base.UserArtist;
import touchin.trava.views.Helpers;

public class UserAlbumActionsProvider extends BaseActionsProvider<IAlbum> {

    /**
     * Set once in the constructor; when false, the play and share entries are left out, so only
     * navigation entries (plus delete for saved albums) are offered.
     */
    final boolean showFullOptions;

    public UserAlbumActionsProvider(final RequestFragment requestFragment, boolean showFullOptions) {
        super(requestFragment);
        this.showFullOptions = showFullOptions;
    }

    /**
     * Device-album menu: go-to-artist always, play only with showFullOptions; it is shown
     * synchronously with no request before display.
     */
    private void showDeviceAlbumDropDown(final DeviceAlbum album, View view) {
        final List<ActionItem> actionItems = new ArrayList<>();
        actionItems.add(new ActionItem(view.getResources().getString(R.string.goToArtist), new Runnable() {
            @Override
            public void run() {
                getRequestFragment().pushFragment(UserArtistFragment.class, UserArtistFragment.createArgs(UserArtist.getByDevice(album.getArtist())));
            }
        }));
        if (showFullOptions) {
            actionItems.add(new ActionItem(view.getResources().getString(R.string.play), new Runnable() {
                @Override
                public void run() {
                    // The album's tracks are loaded only when play is chosen, not when the menu
                    // opens; the fragment runs the request and calls back here on success.
                    getRequestFragment().actionRequest(new ResultRequestWrapper<DeviceAlbumTracksRequest.Response>(new DeviceAlbumTracksRequest(album)) {

                        @Override
                        public void onResultRequestSuccess(OnResultListener listener, DeviceAlbumTracksRequest.Response response) {
                            UserAction.PlayDeviceAlbum.check(getRequestFragment().getScreen());
                            // The response cursor is wrapped so the player turns each row into a
                            // DeviceTrack through getItemFromCursor as it reads items.
                            App.getInstance().getMediaPlayerService()
                                    .playTrackList(new BaseCursorProvider<DeviceTrack>(response.getTracksCursor()) {
                                        @Override
                                        protected DeviceTrack getItemFromCursor(Cursor cursor) {
                                            return new DeviceTrack(cursor);
                                        }
                                    });
                            // Completion is reported to the fragment's listener only after the
                            // list has been handed to the player service.
                            listener.onRequestSuccess();
                        }
                    });
                }
            }));
        }
        tryShowDropDown(actionItems, view);
    }

    /**
     * Saved-album menu. Go-to-artist is added at once, but tryShowDropDown is reached only from
     * the success callback of SavedAlbumRequest, because the play and delete entries need that
     * response's tracks.
     */
    private void showSavedAlbumDropDown(final Album album, final View view) {
        final List<ActionItem> actionItems = new ArrayList<>();
        actionItems.add(new ActionItem(view.getResources().getString(R.string.goToArtist), new Runnable() {
            @Override
            public void run() {
                getRequestFragment().pushFragment(UserArtistFragment.class, UserArtistFragment.createArgs(UserArtist.getBySaved(album.getArtist())));
            }
        }));
        getRequestFragment().actionRequest(new ResultRequestWrapper<SavedAlbumRequest.Response>(new SavedAlbumRequest(album)) {
            @Override
            public void onResultRequestSuccess(OnResultListener listener, final SavedAlbumRequest.Response response) {
                // With full options the final order is go to artist, play, delete, then the two
                // share entries; without them it is go to artist, then delete.
                if (showFullOptions) {
                    actionItems.add(new ActionItem(view.getResources().getString(R.string.play), new Runnable() {
                        @Override
                        public void run() {
                            UserAction.PlaySavedAlbum.check(getRequestFragment().getScreen());
                            App.getInstance().getMediaPlayerService()
                                    .playTrackList(new IteratorProvider(response.getTracksCursor()));
                        }
                    }));
                }
                actionItems.add(new ActionItem(view.getResources().getString(R.string.delete), new Runnable() {
                    @Override
                    public void run() {
                        // Deletes the track list taken from the response that was captured when
                        // the menu was built; it is not reloaded at click time.
                        getRequestFragment().actionRequest(new ResultRequestWrapper<DeleteSavedTracksRequest.Response>(new DeleteSavedTracksRequest(response.getTracks())) {
                            @Override
                            public void onResultRequestSuccess(OnResultListener listener, DeleteSavedTracksRequest.Response response) {
                                listener.onRequestSuccess();
                            }
                        });
                    }
                }));
                // The listener is told the album lookup succeeded before the remaining entries are
                // added and the menu is shown.
                listener.onRequestSuccess();
                beforeTryShowDropDown(album, actionItems, view);
            }
        });
    }

    /**
     * Used only on the saved-album path: it appends the two share entries, keyed by the album id,
     * when showFullOptions is set, then displays the list. Being protected, it can be overridden
     * to change the list before display.
     */
    protected void beforeTryShowDropDown(final Album album, final List<ActionItem> actionItems, View view) {
        if (showFullOptions) {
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
        tryShowDropDown(actionItems, view);
    }

    @Override
    public void showDropDown(IAlbum item, View view) {
        // An IAlbum of any other type matches neither branch, and no menu is shown.
        if (item instanceof DeviceAlbum) {
            showDeviceAlbumDropDown((DeviceAlbum) item, view);
        } else if (item instanceof Album) {
            showSavedAlbumDropDown((Album) item, view);
        }
    }
}
