package touchin.trava.fragments;

import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.requests.base.BaseRequestWithResponse;
import touchin.trava.requests.playlistsrequests.PlaylistGenresMixRequest;
import touchin.trava.requests.playlistsrequests.PlaylistRequest;
import touchin.trava.requests.util.ResultRequestWrapper;

/**
 * First step of a genre mix. The mix response carries a playlist id and a track count, not the
 * tracks.
 */
class MixByGenresFragment$3 extends ResultRequestWrapper<PlaylistGenresMixRequest.Response> {

   final MixByGenresFragment fragment;

   MixByGenresFragment$3(MixByGenresFragment fragment, BaseRequestWithResponse request) {
      super(request);
      this.fragment = fragment;
   }

   @Override
   public void onResultRequestSuccess(final OnResultListener supportListener, final PlaylistGenresMixRequest.Response data) {
      MixByGenresFragment$3$1 request = new MixByGenresFragment$3$1(this, new PlaylistRequest(data.getPlaylistId(), Integer.valueOf(1)
            , Integer.valueOf(data.getTracksCount())));
      this.fragment.continueRequest(supportListener, request);
   }
}
