package touchin.trava.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Restores OfferFragment's scroll position each time a page finishes loading.
 */
class OfferFragment$2 extends WebViewClient {
   final OfferFragment fragment;
   final WebView webView;

   OfferFragment$2(OfferFragment fragment, WebView webView) {
      this.fragment = fragment;
      this.webView = webView;
   }

   @Override
   public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // restore the saved scroll position once the page has been laid out
      this.fragment.getPostHandler().postDelayed(new OfferFragment$2$1(this), 200L);
   }
}
