package touchin.trava.fragments;

import touchin.trava.activities.base.BaseSherlockActivity;
import touchin.trava.application.App;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.tabfragments.TabPlaylistsFragment;
import touchin.trava.providers.PlaylistTracksProvider;
import touchin.trava.requests.base.BaseRequestWithResponse;
import touchin.trava.requests.playlistsrequests.PlaylistRequest;
import touchin.trava.requests.responses.data.Playlist;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.UserAction;
import touchin.trava.views.TabGroup;

/**
 * Last step of a genre mix: starts playback of the fetched playlist and moves the user to it.
 */
class MixByGenresFragment$3$1 extends ResultRequestWrapper<PlaylistRequest.Response> {

   final MixByGenresFragment$3 outer;

   MixByGenresFragment$3$1(final MixByGenresFragment$3 outer, BaseRequestWithResponse request) {
      super(request);
      this.outer = outer;
   }

   @Override
   public void onResultRequestSuccess(final OnResultListener supportListener, final PlaylistRequest.Response data) {
      // Play is counted only after the playlist has arrived, separately from the earlier mix
      // count.
      UserAction.PlayPlaylist.check(this.outer.fragment.getScreen());
      Playlist playlist = data.getPlaylist();
      App.getInstance().getMediaPlayerService().playTrackList(new PlaylistTracksProvider(playlist, data.getTracks(playlist)));
      // Playback starts before success is reported and before navigation. The app then switches to
      // the playlists tab opened at PlaylistsFragment's position. After that it pushes the
      // playlist screen and then the player, in that order.
      supportListener.onRequestSuccess();
      ((BaseSherlockActivity) this.outer.fragment.getActivity()).setFragment(TabPlaylistsFragment.class, TabGroupFragment.createArgs(TabGroup.PlaylistsGroup.indexOf(PlaylistsFragment.class)));
      this.outer.fragment.pushFragment(PlaylistFragment.class, PlaylistFragment.createArgs(playlist));
      this.outer.fragment.pushFragment(PlayerFragment.class);
   }
}
