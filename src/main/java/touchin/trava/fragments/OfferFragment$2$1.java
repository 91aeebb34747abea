package touchin.trava.fragments;

/**
 * Applies the saved scroll offset. The field is read at run time, not when this is posted.
 */
class OfferFragment$2$1 implements Runnable {

   final OfferFragment$2 client;

   OfferFragment$2$1(OfferFragment$2 client) {
      this.client = client;
   }

   @Override
   public void run() {
      this.client.webView.scrollTo(0, this.client.fragment.webViewScrollPosition);
   }
}
