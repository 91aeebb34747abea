/*
 * Lets the user tick several genres and turn them into a mixed playlist that starts playing at
 * once. Genres are fetched by a request and kept in a provider stamped with their load time, so
 * the list is only fetched again once it is a day old. Pressing the mix button chains two
 * requests. The first creates the mix from the checked genres, and the second loads that mix's
 * playlist and tracks. The last handler starts playback, switches to the playlists tab and pushes
 * the playlist screen and then the player on top of it.
 */
package touchin.trava.fragments;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

import touchin.trava.R;
import touchin.trava.activities.base.BaseSherlockActivity;
import touchin.trava.adapters.MixerGenresAdapter;
import touchin.trava.application.App;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.tabfragments.TabPlaylistsFragment;
import touchin.trava.providers.ListProvider;
import touchin.trava.providers.PlaylistTracksProvider;
import touchin.trava.requests.base.BaseRequestWithResponse;
import touchin.trava.requests.contentrequests.GenresRequest;
import touchin.trava.requests.playlistsrequests.PlaylistGenresMixRequest;
import touchin.trava.requests.playlistsrequests.PlaylistRequest;
import touchin.trava.requests.responses.data.Genre;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;
import touchin.trava.util.screen.Metrics;
import touchin.trava.views.Helpers;
import touchin.trava.views.TabGroup;

@FragmentType(isInTabGroup = true, screen = Screen.MixByGenres)
public class MixByGenresFragment extends AbsListRequestFragment {

    /**
     * Stays null until the first genres response arrives, so a new fragment always requests; it is
     * then handed to the adapter in onRequestSuccess.
     */
    ListProvider<Genre> genresProvider;
    /**
     * Epoch milliseconds of the last successful genres load, compared in isNeedRequest against a
     * one-day expiry.
     */
    long initializationTime;

    /**
     * These are the genres ticked in the adapter's multiple-choice state, and they form the input
     * of the mix request.
     */
    private List<Genre> getCheckedGenres() {
        return getAdapter().getCheckedItems();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.abs_taps_grid_listview, container, false);

        final TextView headerText = (TextView) view.findViewById(R.id.headerText);
        headerText.setText(R.string.mixByGenres_headerText);

        final TextView mixButtonText = (TextView) view.findViewById(R.id.mixButton);
        mixButtonText.setText(R.string.mixByGenres_mixButtonText);

        // The listener is a static nested class holding an explicit fragment reference, so it
        // carries no hidden outer-instance reference.
        view.findViewById(R.id.mixButton).setOnClickListener(new MixClickListener(this));

        final ListView listView = (ListView) view.findViewById(R.id.listView);
        // The adapter starts with no provider; data is attached only after the genres request
        // succeeds.
        listView.setAdapter(new MixerGenresAdapter());

        return view;
    }

    @Override
    protected SelectionType getSelectionType() {
        // Multiple choice lets the user tick any number of genres before pressing the mix button,
        // instead of acting on a single tap.
        return SelectionType.MultipleChoice;
    }

    @Override
    public String getTitle() {
        return Helpers.getString(R.string.mixByGenres_title);
    }

    @Override
    protected boolean isNeedRequest() {
        // cached genres are reloaded after one day
        return genresProvider == null ||
                isTimeExpired(initializationTime, DateUtils.DAY_IN_MILLIS);
    }

    public void mix() {
        // With nothing ticked, no request is sent and only a short toast is shown.
        if (!getAdapter().hasChecked()) {
            Toast.makeText(App.getInstance(), R.string.playlist_noChecked, Toast.LENGTH_SHORT).show();
            return;
        }

        // The mix action is recorded before the request is sent, so it is counted even if the
        // request later fails.
        UserAction.Mix.check(getScreen());
        actionRequest(new MixResponseHandler(this,
                new PlaylistGenresMixRequest(getSpiceRemoteManager(), getCheckedGenres())));
    }

    @Override
    protected void onItemClick(int clickedPosition) {
        throw new RuntimeException();
    }

    @Override
    public void onRequestSuccess() {
        // The provider is installed before the base success handling runs, so the list already has
        // data when that handling proceeds.
        getAdapter().setProvider(genresProvider);
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        executeRequest(new GenresResponseHandler(this, new GenresRequest()));
    }

    @Override
    protected void updateMiniplayerVisibility() {
        // The view can be null before creation or after destruction. While the miniplayer is
        // shown, bottom padding equal to its height keeps the list's last rows uncovered.
        if (getView() != null) {
            getView().setPadding(0, 0, 0, isMiniplayerVisible() ? Metrics.MINIPLAYER_HEIGHT : 0);
        }
    }

    static class MixClickListener implements View.OnClickListener {

        final MixByGenresFragment fragment;

        MixClickListener(final MixByGenresFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            this.fragment.mix();
        }
    }

    static class GenresResponseHandler extends ResultRequestWrapper<GenresRequest.Response> {

        final MixByGenresFragment fragment;


        GenresResponseHandler(final MixByGenresFragment fragment, final BaseRequestWithResponse request) {
            super(request);
            this.fragment = fragment;
        }

        @Override
        public void onResultRequestSuccess(final OnResultListener listener, final GenresRequest.Response data) {
            // A new provider replaces any earlier one, and the timestamp restarts the one-day
            // cache window.
            this.fragment.genresProvider = new ListProvider<>(data.getGenres());
            this.fragment.initializationTime = new Date().getTime();
            // The listener is notified only after both fields are set, because its success path
            // reads genresProvider.
            listener.onRequestSuccess();
        }
    }

    static class MixResponseHandler extends ResultRequestWrapper<PlaylistGenresMixRequest.Response> {

        final MixByGenresFragment fragment;

        MixResponseHandler(MixByGenresFragment fragment, BaseRequestWithResponse request) {
            super(request);
            this.fragment = fragment;
        }

        @Override
        public void onResultRequestSuccess(final OnResultListener supportListener, final PlaylistGenresMixRequest.Response data) {
            // Rather than finishing, the chain continues with a playlist request for the created
            // mix's id, passing 1 and the track count the mix reported; the same listener is
            // carried on to the next step.
            this.fragment.continueRequest(supportListener,
                    new MixPlaylistResponseHandler(this, new PlaylistRequest(data.getPlaylistId(), 1, data.getTracksCount())));
        }
    }

    static class MixPlaylistResponseHandler extends ResultRequestWrapper<PlaylistRequest.Response> {

        final MixResponseHandler mixHandler;

        MixPlaylistResponseHandler(final MixResponseHandler mixHandler, BaseRequestWithResponse request) {
            super(request);
            this.mixHandler = mixHandler;
        }

        @Override
        public void onResultRequestSuccess(final OnResultListener supportListener, final PlaylistRequest.Response data) {
            // The order matters: playback starts and the listener is told of success first. Then
            // the activity, which must be a BaseSherlockActivity or the cast fails, switches to
            // the playlists tab at PlaylistsFragment's index. Finally the playlist screen and then
            // the player are pushed, leaving the player on top.
            UserAction.PlayPlaylist.check(this.mixHandler.fragment.getScreen());
            Playlist playlist = data.getPlaylist();
            App.getInstance().getMediaPlayerService().playTrackList(new PlaylistTracksProvider(playlist, data.getTracks(playlist)));
            supportListener.onRequestSuccess();
            ((BaseSherlockActivity) this.mixHandler.fragment.getActivity()).setFragment(TabPlaylistsFragment.class, TabGroupFragment.createArgs(TabGroup.PlaylistsGroup.indexOf(PlaylistsFragment.class)));
            this.mixHandler.fragment.pushFragment(PlaylistFragment.class, PlaylistFragment.createArgs(playlist));
            this.mixHandler.fragment.pushFragment(PlayerFragment.class);
        }
    }
}
