/*
 * Lists the user's playlists, minus automatic ones, so a subclass can add its content to the
 * chosen one, and lets the user create a new playlist for it. request fetches and filters the
 * playlists into playlistsProvider, and onRequestSuccess hands that provider to the adapter before
 * the base class restores list state. Both tapping a row and creating a playlist end in
 * addContentToPlaylist.
 */
package touchin.trava.fragments.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import touchin.trava.R;
import touchin.trava.adapters.PlaylistsAdapter;
import touchin.trava.providers.ListProvider;
import touchin.trava.requests.playlistsrequests.PlaylistCreateRequest;
import touchin.trava.requests.playlistsrequests.PlaylistsRequest;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.responses.enums.PlaylistType;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.UserAction;
import touchin.trava.util.screen.Metrics;

public abstract class BaseAddToPlaylistFragment extends AbsListRequestFragment {

    /**
     * Null until the playlists request succeeds; onItemClick and onRequestSuccess read it without
     * a check.
     */
    ListProvider<Playlist> playlistsProvider;

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container) {
        final View view = inflater.inflate(R.layout.view_playlists_select, container, false);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.empty_playlist);
        ((TextView) view.findViewById(R.id.createPlaylistTextView)).setText(R.string.create_playlist);
        view.findViewById(R.id.createPlaylistTextView).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The create action is logged against the current screen before the dialog opens.
                UserAction.CreatePlaylist.check(getScreen());
                final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_create_playlist, null);
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(contentView)
                        .setTitle("Создание плейлиста")
                        .setPositiveButton("Ок", null)
                        .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.cancel();
                            }
                        }).create();
                // the positive button listener is set after showing so that the dialog stays open on an empty name
                dialog.setOnShowListener(new OnShowListener() {

                    @Override
                    public void onShow(final DialogInterface shownDialog) {
                        // getButton only returns the button once the dialog is shown, which is why
                        // this is done in onShow.
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                // The name is trimmed, so a name made only of spaces counts as
                                // empty, shows a toast and keeps the dialog open.
                                final String name = ((TextView) contentView.findViewById(R.id.newPlaylistNameTextView)).getText().toString().trim();
                                if (name.isEmpty()) {
                                    Toast.makeText(getActivity(), R.string.toast_empty_playlist_name, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                dialog.dismiss();
                                createPlaylist(name);
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
        ((ListView) view.findViewById(R.id.listView)).setAdapter(new PlaylistsAdapter());
        return view;
    }

    /**
     * Success is reported to the listener first, then the playlist returned by the server is
     * passed on, so the content goes straight into the new playlist.
     */
    final void createPlaylist(final String name) {
        actionRequest(new ResultRequestWrapper<PlaylistCreateRequest.Response>(new PlaylistCreateRequest(getSpiceRemoteManager(), name)) {

            @Override
            public void onResultRequestSuccess(final OnResultListener listener, final PlaylistCreateRequest.Response result) {
                listener.onRequestSuccess();
                addContentToPlaylist(result.getPlaylist());
            }

        });
    }

    protected abstract void addContentToPlaylist(Playlist selectedPlaylist);

    @Override
    public String getTitle() {
        return "Добавить в плейлист";
    }

    @Override
    public void onItemClick(final int position) {
        UserAction.AddToExistedPlaylist.check(getScreen());
        addContentToPlaylist(playlistsProvider.getItem(position));
    }

    @Override
    public void onRequestSuccess() {
        // The provider is set before super so the delayed restore that super may post finds the
        // adapter filled.
        getAdapter().setProvider(playlistsProvider);
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        executeRequest(new ResultRequestWrapper<PlaylistsRequest.Response>(new PlaylistsRequest()) {

            @Override
            public void onResultRequestSuccess(final OnResultListener listener,
                    final PlaylistsRequest.Response result) {
                // automatic playlists cannot take added content
                final List<Playlist> playlists = new ArrayList<Playlist>(result.getPlaylists());
                // Walking backwards keeps removals from shifting unvisited items: going forward
                // with Auto playlists at 1 and 2, removing index 1 would move the second into slot
                // 1 and skip it.
                for (int i = playlists.size() - 1; i >= 0; i--) {
                    if (playlists.get(i).getType() == PlaylistType.Auto) {
                        playlists.remove(i);
                    }
                }
                playlistsProvider = new ListProvider<Playlist>(playlists);
                listener.onRequestSuccess();
            }

        });
    }

    @Override
    public void updateMiniplayerVisibility() {
        if (getView() != null) {
            getView().setPadding(0, 0, 0, isMiniplayerVisible() ? Metrics.MINIPLAYER_HEIGHT : 0);
        }
    }
}
