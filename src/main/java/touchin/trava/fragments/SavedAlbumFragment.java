/*
 * Shows one saved album as a list of its saved tracks under a header with album info and play,
 * share and add buttons. The album arrives serialized in the fragment arguments and is read in
 * onCreate; createView and getTitle dereference it, so they rely on it having been set. request()
 * loads the album's tracks from local storage into tracksProvider, and onRequestSuccess hands that
 * provider to the adapter. Saved-track global events refresh the provider, and the screen closes
 * itself whenever the album has no saved tracks left.
 */
package touchin.trava.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import touchin.trava.R;
import touchin.trava.actionsproviders.ShareActionsProvider;
import touchin.trava.actionsproviders.UserAlbumActionsProvider;
import touchin.trava.actionsproviders.UserTrackActionsProvider;
import touchin.trava.adapters.TracksAdapter;
import touchin.trava.application.App;
import touchin.trava.application.GlobalEvent;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.IteratorProvider;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.localrequests.SavedAlbumRequest;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.savedmusic.SavedTrack;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;
import touchin.trava.util.GlobalEvents;
import touchin.trava.views.images.LoadingImageView;

/**
 * Subscribes to saved-track add, remove and change events, which arrive in onGlobalEvent.
 */
@GlobalEvents({"SavedTracksAddedName", "SavedTracksRemovedName", "SavedTrackChangedName"})
@FragmentType(screen = Screen.SavedAlbum)
public class SavedAlbumFragment extends AbsListRequestFragment {
    private static final String ALBUM_KEY = "ALBUM_KEY";
    // Null until the local request succeeds; play, item clicks and event handling all read it.
    IteratorProvider<SavedTrack> tracksProvider;
    Album album;

    // Builds the arguments onCreate expects; the album must be serializable to survive in the
    // Bundle.
    public static Bundle createArgs(Album album){
        Bundle b = new Bundle();
        b.putSerializable(ALBUM_KEY, album);
        return b;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        View headerView = inflater.inflate(R.layout.album_header_footer, null);
        ((TextView) headerView.findViewById(R.id.album_title)).setText(album.getTitle());
        ((TextView) headerView.findViewById(R.id.artist_title)).setText(album.getArtist().getName());
        // Release year is optional; when it is null the date text is left as the layout defines
        // it.
        if (album.getReleaseYear() != null) {
            ((TextView) headerView.findViewById(R.id.date_text)).setText(album.getReleaseYear().toString());
        }
        // With an image URL, both icons load it and the album block gets the larger top margin.
        // Without one, the header switches to plain button backgrounds and black text and hides
        // the image area.
        if (album.getImageUrlParameters().getUrl() != null) {
            ((LoadingImageView) headerView.findViewById(R.id.artist_playlist_icon)).setUrlParameters(album.getImageUrlParameters());
            ((LoadingImageView) headerView.findViewById(R.id.artist_icon)).setUrlParameters(album.getImageUrlParameters());
            ((ViewGroup.MarginLayoutParams) headerView.findViewById(R.id.albums_layout).getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.playlist_margin_with_photo_albums);
        } else {
            headerView.findViewById(R.id.play_button).setBackgroundResource(R.drawable.button_play_artists_background);
            headerView.findViewById(R.id.share_button).setBackgroundResource(R.drawable.await_background);
            headerView.findViewById(R.id.add_button).setBackgroundResource(R.drawable.button_add_playlists_background);
            ((TextView) headerView.findViewById(R.id.album_title)).setTextColor(Color.BLACK);
            ((TextView) headerView.findViewById(R.id.artist_title)).setTextColor(Color.BLACK & 0x80FFFFFF);
            ((TextView) headerView.findViewById(R.id.date_text)).setTextColor(Color.BLACK & 0x80FFFFFF);
            headerView.findViewById(R.id.header_image_layout).setVisibility(View.GONE);
        }

        headerView.findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAction.PlaySavedPlaylist.check(getScreen());
                // Plays the whole provider from its start; the provider is still null if the
                // tracks have not loaded yet.
                App.getInstance().getMediaPlayerService().playTrackList(tracksProvider);
            }
        });
        headerView.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareActionsProvider(SavedAlbumFragment.this, ContentItemType.Album, album.getId()).showDropDown(v);
            }
        });
        headerView.findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserAlbumActionsProvider(SavedAlbumFragment.this, false).showDropDown(album, v);
            }
        });
        listView.addHeaderView(headerView);
        // The adapter starts without data; it gets the tracks provider in onRequestSuccess.
        TracksAdapter listAdapter = new TracksAdapter(new UserTrackActionsProvider<>(SavedAlbumFragment.this));
        listView.setAdapter(listAdapter);
        return listView;
    }

    @Override
    public String getTitle() {
        return album.getTitle() + " — " + album.getArtist().getName();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        album = (Album) getArguments().getSerializable(ALBUM_KEY);
    }

    @Override
    protected void onGlobalEvent(GlobalEvent globalEvent, Intent intent) {
        super.onGlobalEvent(globalEvent, intent);
        // Events before the tracks have loaded are ignored, since there is no provider to refresh.
        if (tracksProvider != null) {
            if (globalEvent.equals(GlobalEvent.SavedTracksAdded) ) {
                tracksProvider.updateCollection();
                updateListState();
            } else if (globalEvent.equals(GlobalEvent.SavedTracksRemoved)) {
                tracksProvider.updateCollection();
                updateListState();
            } else if (globalEvent.equals(GlobalEvent.SavedTrackChanged)){
                // A changed track only updates that item; the emptiness check is skipped because
                // the count does not change.
                tracksProvider.updateItem(GlobalEvent.SavedTrackChanged.getData(intent));
            }
        }
    }

    private void updateListState() {
        if (tracksProvider.isEmpty()){
            // Closes the screen at once when no saved tracks remain, for example after the last
            // track of the album is removed.
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    protected void onItemClick(int position) {
        // Plays the album tracks starting at the clicked position.
        App.getInstance().getMediaPlayerService().playTrackList(tracksProvider, position);
    }

    @Override
    public void onRequestSuccess() {
        // The provider must be attached before the base success handling so the list shows the
        // loaded tracks.
        getAdapter().setProvider(tracksProvider);

        super.onRequestSuccess();
        updateListState();
    }

    @Override
    public void request() {
        executeRequest(new ResultRequestWrapper<SavedAlbumRequest.Response>(new SavedAlbumRequest(album)) {
            @Override
            public void onResultRequestSuccess(OnResultListener listener, SavedAlbumRequest.Response response) {
                // Wraps the cursor from the local request so the adapter and the player share one
                // track source.
                tracksProvider = new IteratorProvider<>(response.getTracksCursor());
                listener.onRequestSuccess();
            }
        });
    }
}
