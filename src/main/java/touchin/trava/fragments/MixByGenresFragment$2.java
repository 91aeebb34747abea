package touchin.trava.fragments;

import java.util.Date;

import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.ListProvider;
import touchin.trava.requests.base.BaseRequestWithResponse;
import touchin.trava.requests.contentrequests.GenresRequest;
import touchin.trava.requests.util.ResultRequestWrapper;

/**
 * Handles the genre list response for MixByGenresFragment.
 */
class MixByGenresFragment$2 extends ResultRequestWrapper<GenresRequest.Response> {

   final MixByGenresFragment fragment;


   MixByGenresFragment$2(final MixByGenresFragment fragment, final BaseRequestWithResponse request) {
      super(request);
      this.fragment = fragment;
   }

   @Override
   public void onResultRequestSuccess(final OnResultListener listener, final GenresRequest.Response data) {
      this.fragment.genresProvider = new ListProvider<>(data.getGenres());
      this.fragment.initializationTime = (new Date()).getTime();
      listener.onRequestSuccess();
   }
}
