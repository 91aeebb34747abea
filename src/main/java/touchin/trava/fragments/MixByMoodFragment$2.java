package touchin.trava.fragments;

import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.requests.base.BaseRequestWithResponse;
import touchin.trava.requests.playlistsrequests.PlaylistMoodMixRequest;
import touchin.trava.requests.playlistsrequests.PlaylistRequest;
import touchin.trava.requests.util.ResultRequestWrapper;

/**
 * First step of a mood mix. The mix response gives only a playlist id and a track count.
 */
class MixByMoodFragment$2 extends ResultRequestWrapper<PlaylistMoodMixRequest.Response> {

   final MixByMoodFragment fragment;

   MixByMoodFragment$2(MixByMoodFragment fragment, BaseRequestWithResponse request) {
      super(request);
      this.fragment = fragment;
   }

   @Override
   public void onResultRequestSuccess(final OnResultListener supportListener, final PlaylistMoodMixRequest.Response data) {
      MixByMoodFragment$2$1 request =
            new MixByMoodFragment$2$1(this, new PlaylistRequest(data.getPlaylistId(), Integer.valueOf(1), Integer.valueOf(data.getTracksCount())));
      this.fragment.continueRequest(supportListener, request);
   }
}
