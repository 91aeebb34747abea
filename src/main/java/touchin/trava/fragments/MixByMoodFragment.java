/*
 * Shows a list of moods under a header, and a single tap on a mood creates a mixed playlist from
 * it and starts playing it. Moods come from a request, are held in a provider and are reloaded
 * once the load time is a day old. A tap chains a mix request with a playlist request. The final
 * handler starts playback, opens the playlists tab and pushes the playlist screen and the player,
 * in that order.
 */
package touchin.trava.fragments;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import touchin.trava.R;
import touchin.trava.activities.base.BaseSherlockActivity;
import touchin.trava.adapters.MixerMoodsAdapter;
import touchin.trava.application.App;
import touchin.trava.fragments.base.AbsListRequestFragment;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.tabfragments.TabPlaylistsFragment;
import touchin.trava.providers.ListProvider;
import touchin.trava.providers.PlaylistTracksProvider;
import touchin.trava.requests.base.BaseRequestWithResponse;
import touchin.trava.requests.contentrequests.MoodsRequest;
import touchin.trava.requests.playlistsrequests.PlaylistMoodMixRequest;
import touchin.trava.requests.playlistsrequests.PlaylistRequest;
import touchin.trava.requests.responses.data.Mood;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.statistic.UserAction;
import touchin.trava.views.TabGroup;

@FragmentType(isInTabGroup = true, screen = Screen.MixByMood)
public class MixByMoodFragment extends AbsListRequestFragment {

    /**
     * Null until the moods response arrives; it backs the adapter and is also read directly by
     * onItemClick to find the tapped mood.
     */
    ListProvider<Mood> moodsProvider;
    /**
     * Epoch milliseconds of the last successful moods load, checked in isNeedRequest against the
     * one-day expiry.
     */
    long initializationTime;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        final ListView listView = (ListView) inflater.inflate(R.layout.mixbymood_content, container, false);

        // With a null parent, the header's own root layout params are not applied.
        final View headerView = inflater.inflate(R.layout.abs_taps_grid_header, null);
        final TextView headerText = (TextView) headerView.findViewById(R.id.headerText);
        headerText.setText(R.string.mixByMood_headerText);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        listView.addHeaderView(headerView);

        listView.setAdapter(new MixerMoodsAdapter());

        return listView;
    }

    @Override
    public String getTitle() {
        return "Микшер";
    }

    @Override
    protected boolean isNeedRequest() {
        // cached moods are reloaded after one day
        return moodsProvider == null ||
                isTimeExpired(initializationTime, DateUtils.DAY_IN_MILLIS);
    }

    @Override
    protected void onItemClick(final int clickedPosition) {
        // Each tap records a mix action and starts a new mix right away; unlike the genres screen,
        // there is no checking step.
        UserAction.Mix.check(getScreen());
        actionRequest(new MixResponseHandler(this,
                new PlaylistMoodMixRequest(getSpiceRemoteManager(), moodsProvider.getItem(clickedPosition))));
    }

    @Override
    public void onRequestSuccess() {
        // The provider is attached before the base success handling runs, so the list has its
        // moods by then.
        getAdapter().setProvider(moodsProvider);
        super.onRequestSuccess();
    }

    @Override
    public void request() {
        executeRequest(new MoodsResponseHandler(this, new MoodsRequest()));
    }

    static class MoodsResponseHandler extends ResultRequestWrapper<MoodsRequest.Response> {

        final MixByMoodFragment fragment;


        MoodsResponseHandler(final MixByMoodFragment fragment, final BaseRequestWithResponse request) {
            super(request);
            this.fragment = fragment;
        }

        @Override
        public void onResultRequestSuccess(final OnResultListener listener, final MoodsRequest.Response data) {
            // The moods and timestamp are stored before the listener is notified, because the
            // success path hands moodsProvider to the adapter.
            this.fragment.moodsProvider = new ListProvider<>(data.getMoods());
            this.fragment.initializationTime = new Date().getTime();
            listener.onRequestSuccess();
        }
    }

    static class MixResponseHandler extends ResultRequestWrapper<PlaylistMoodMixRequest.Response> {

        final MixByMoodFragment fragment;

        MixResponseHandler(MixByMoodFragment fragment, BaseRequestWithResponse request) {
            super(request);
            this.fragment = fragment;
        }

        @Override
        public void onResultRequestSuccess(final OnResultListener supportListener, final PlaylistMoodMixRequest.Response data) {
            // The chain continues on the same listener with a playlist request for the new mix's
            // id, passing 1 and the reported track count.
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
            // Playback starts and success is reported before navigation. The hosting activity must
            // be a BaseSherlockActivity for the tab switch. The player is pushed last, so it ends
            // up on top of the playlist screen.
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
