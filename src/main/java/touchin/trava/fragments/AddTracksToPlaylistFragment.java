/*
 * Adds one or more tracks to a chosen playlist by sending one add-item request per track in
 * sequence, and closes the screen when the last one succeeds. The pending tracks live in a mutable
 * list from the arguments, which shrinks as each request completes.
 */
package touchin.trava.fragments;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import touchin.trava.fragments.base.BaseAddToPlaylistFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.requests.playlistsrequests.PlaylistAddItemRequest;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.data.Track;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;

@FragmentType(screen = Screen.AddToPlaylist)
public class AddTracksToPlaylistFragment extends BaseAddToPlaylistFragment {

    private static final String TRACKS_TO_ADD = "TRACKS_TO_ADD";

    List<Track> tracksToAdd;

    public static Bundle createArgs(List<Track> tracks) {
        Bundle bundle = new Bundle();
        // Copying into an ArrayList keeps the stored list serializable and removable; a list from
        // Arrays.asList would reject the later remove call.
        bundle.putSerializable(TRACKS_TO_ADD, new ArrayList<>(tracks));
        return bundle;
    }

    public static Bundle createArgs(Track track) {
        return createArgs(Arrays.asList(track));
    }

    @Override
    protected void addContentToPlaylist(final Playlist playlist) {
        // On an empty list no request is sent and the screen stays open.
        if (!tracksToAdd.isEmpty()) {

            final Track track = tracksToAdd.get(0);

            // tracks are added one by one; the next one is sent after the previous succeeded
            actionRequest(new ResultRequestWrapper<PlaylistAddItemRequest.Response>(new PlaylistAddItemRequest(getSpiceRemoteManager(), playlist, track)) {
                @Override
                public void onResultRequestSuccess(OnResultListener listener, PlaylistAddItemRequest.Response response) {
                    // For three tracks this runs three times: each success drops the track just
                    // sent, and only the third run sees an empty list and pops back.
                    tracksToAdd.remove(track);
                    if (tracksToAdd.isEmpty()) {
                        getFragmentManager().popBackStackImmediate();
                    } else {
                        addContentToPlaylist(playlist);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracksToAdd = (List<Track>) getArguments().get(TRACKS_TO_ADD);
    }
}
