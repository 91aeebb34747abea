package touchin.trava.fragments;

import java.util.Date;

import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.requests.base.BaseRequestWithResponse;
import touchin.trava.requests.userrequests.OfferRequest;
import touchin.trava.requests.util.ResultRequestWrapper;

/**
 * Handles the offer text response for OfferFragment.
 */
class OfferFragment$1 extends ResultRequestWrapper<OfferRequest.Response> {

   final OfferFragment fragment;

   OfferFragment$1(OfferFragment fragment, BaseRequestWithResponse request) {
      super(request);
      this.fragment = fragment;
   }

   @Override
   public void onResultRequestSuccess(final OnResultListener listener, final OfferRequest.Response data) {
      this.fragment.offerContent = data.getContent();
      this.fragment.initializationTime = (new Date()).getTime();
      listener.onRequestSuccess();
   }
}
