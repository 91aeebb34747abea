/*
 * Adds a whole album to a chosen playlist in two chained requests: it first loads the album to get
 * its track list, then sends the add-album request with those tracks, and leaves the screen once
 * that succeeds. The album arrives as a serialized argument built by createArgs and is read in
 * onCreate.
 */
package touchin.trava.fragments;

import android.os.Bundle;

import touchin.trava.fragments.base.BaseAddToPlaylistFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.requests.contentrequests.AlbumRequest;
import touchin.trava.requests.playlistsrequests.PlaylistAddAlbumRequest;
import touchin.trava.requests.responses.data.Album;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;

@FragmentType(screen = Screen.AddToPlaylist)
public class AddAlbumToPlaylistFragment extends BaseAddToPlaylistFragment {

    private static final String ALBUM_TO_ADD = "ALBUM_TO_ADD";

    Album albumToAdd;

    public static Bundle createArgs(Album album) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ALBUM_TO_ADD, album);
        return bundle;
    }

    @Override
    protected void addContentToPlaylist(final Playlist playlist) {
        // The add request needs the track list from the album response, so this lookup must
        // succeed first.
        actionRequest(new ResultRequestWrapper<AlbumRequest.Response>(new AlbumRequest(albumToAdd.getId())) {
            @Override
            public void onResultRequestSuccess(OnResultListener listener, AlbumRequest.Response response) {
                AddAlbumToPlaylistFragment.this.executeRequest(new ResultRequestWrapper<PlaylistAddAlbumRequest.Response>(new PlaylistAddAlbumRequest(getSpiceManager(), playlist, albumToAdd.getId(), response.getTracks())) {
                    @Override
                    public void onResultRequestSuccess(OnResultListener listener, PlaylistAddAlbumRequest.Response response) {
                        // Popping the back stack returns to the previous screen only after the
                        // playlist update has succeeded.
                        getFragmentManager().popBackStackImmediate();
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumToAdd = (Album) getArguments().get(ALBUM_TO_ADD);
    }
}
