package touchin.trava.fragments;

import java.util.Date;

import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.providers.ListProvider;
import touchin.trava.requests.base.BaseRequestWithResponse;
import touchin.trava.requests.contentrequests.MoodsRequest;
import touchin.trava.requests.util.ResultRequestWrapper;

/**
 * Handles the mood list response for MixByMoodFragment.
 */
class MixByMoodFragment$1 extends ResultRequestWrapper<MoodsRequest.Response> {

   final MixByMoodFragment fragment;


   MixByMoodFragment$1(final MixByMoodFragment fragment, final BaseRequestWithResponse request) {
      super(request);
      this.fragment = fragment;
   }

   @Override
   public void onResultRequestSuccess(final OnResultListener listener, final MoodsRequest.Response data) {
      this.fragment.moodsProvider = new ListProvider<>(data.getMoods());
      this.fragment.initializationTime = (new Date()).getTime();
      listener.onRequestSuccess();
   }
}
