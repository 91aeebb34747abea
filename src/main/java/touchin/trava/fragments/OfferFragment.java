/*
 * Shows the offer text, fetched as HTML, inside a full-screen WebView, and remembers how far the
 * user scrolled. The HTML is cached with its load time and fetched again after a day. On success
 * it is loaded with a generated style block prepended, and sizes in that style come from dimension
 * resources converted to CSS pixels. The scroll offset is captured in onPause and saved and
 * restored through the instance-state bundle. It is applied again a short delay after the page
 * finishes loading.
 */
package touchin.trava.fragments;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Date;

import touchin.trava.R;
import touchin.trava.fragments.base.FragmentType;
import touchin.trava.fragments.base.OnResultListener;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.requests.base.BaseRequestWithResponse;
import touchin.trava.requests.userrequests.OfferRequest;
import touchin.trava.requests.util.ResultRequestWrapper;
import touchin.trava.statistic.Screen;
import touchin.trava.views.Helpers;

@FragmentType(isWithPlayer = false, screen=Screen.Offer)
public class OfferFragment extends RequestFragment {

    private static final String WEB_VIEW_SCROLL_POSITION_KEY = "WEB_VIEW_SCROLL_POSITION_KEY";
    /**
     * The braced tokens are placeholders filled by getCss. The anchor rule disables pointer events
     * and underlining, so links render as plain, non-clickable text.
     */
    private static final String CssFormat =
            "<style>" +
                    "body { background-color: #E9E9E9;" +
                    "padding:{Padding};" +
                    "margin:0;}" +
                    "h1 {font-weight:lighter; font-stretch:normal; font-size:{HeaderSize};color:#000000; }" +
                    "h2 {font-weight:bold; font-stretch:normal; font-size:{SecondHeaderSize}; color:#193552; }" +
                    "p {font-weight:lighter; font-stretch:normal; color:#000000; font-size:{TextSize}; }" +
                    "li {font-weight:lighter; font-stretch:normal; color:#000000; font-size:{TextSize}; }" +
                    "a {font-weight:lighter; font-stretch:normal; color:#000000; font-size:{TextSize}; pointer-events: none; cursor: default; text-decoration: none;padding:0;margin:0;}" +
                    "</style>\n";

    /**
     * Epoch milliseconds of the last offer load, used with the one-day expiry in isNeedRequest.
     */
    long initializationTime;
    String offerContent;
    /**
     * Vertical scroll offset in WebView pixels; set in onPause, saved across recreation and
     * applied by ScrollRestoreAction.
     */
    int webViewScrollPosition;

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container) {
        // The WebView is built in code and is itself the fragment's root view, so later lookups by
        // type find it at the root.
        WebView view = new WebView(container.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public String getTitle() {
        return Helpers.getString(R.string.offer);
    }

    @Override
    protected boolean isNeedRequest() {
        // cached offer text is reloaded after one day
        return offerContent == null ||
                isTimeExpired(initializationTime, DateUtils.DAY_IN_MILLIS);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The offset is read when the fragment pauses, before onSaveInstanceState stores it, while
        // the WebView still exists.
        webViewScrollPosition = findViewByType(WebView.class, getView()).getScrollY();
    }

    @Override
    public void onRequestSuccess() {
        super.onRequestSuccess();

        final WebView webView = findViewByType(WebView.class, getView());
        // The style block is prepended to the fetched HTML, and the page is loaded with no base
        // URL.
        webView.loadDataWithBaseURL(null, getCss() + offerContent, "text/html", "utf-8", null);
        // The client is installed here so that finishing the page load triggers the scroll
        // restore.
        webView.setWebViewClient(new ScrollRestoringClient(this, webView));
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(WEB_VIEW_SCROLL_POSITION_KEY, webViewScrollPosition);
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // On a first start there is no bundle, and the position keeps its default of 0.
        if (savedInstanceState != null) {
            webViewScrollPosition = savedInstanceState.getInt(WEB_VIEW_SCROLL_POSITION_KEY, 0);
        }
    }

    @Override
    public void request() {
        executeRequest(new OfferResponseHandler(this, new OfferRequest()));
    }

    private String getCss() {
        // Each placeholder is replaced with a number followed by "px"; the body padding and the
        // three font sizes each come from their own dimension resource.
        return CssFormat.replace("{Padding}", getHtmlPxFromResource(R.dimen.offer_body_padding) + "px")
                .replace("{HeaderSize}", getHtmlPxFromResource(R.dimen.offer_h1_fontsize) + "px")
                .replace("{SecondHeaderSize}", getHtmlPxFromResource(R.dimen.offer_h2_fontsize) + "px")
                .replace("{TextSize}", getHtmlPxFromResource(R.dimen.offer_text_fontsize) + "px")
                .replace("{ListTextSize}", getHtmlPxFromResource(R.dimen.offer_text_fontsize) + "px");
    }

    private String getHtmlPxFromResource(int dpRes) {
        // Converts a resource's device pixels back to density-independent units, because CSS px in
        // a WebView are density-scaled. For example, 24 px at density 1.5 gives Math.round(16.0) =
        // 16, written as "16".
        return Integer.toString(Math.round(getResources().getDimensionPixelSize(dpRes)
                / getResources().getDisplayMetrics().density));
    }

    static class OfferResponseHandler extends ResultRequestWrapper<OfferRequest.Response> {

        final OfferFragment fragment;

        OfferResponseHandler(OfferFragment fragment, BaseRequestWithResponse request) {
            super(request);
            this.fragment = fragment;
        }

        @Override
        public void onResultRequestSuccess(final OnResultListener listener, final OfferRequest.Response data) {
            // Content and timestamp are set before the listener is notified, because
            // onRequestSuccess reads offerContent to fill the WebView.
            this.fragment.offerContent = data.getContent();
            this.fragment.initializationTime = new Date().getTime();
            listener.onRequestSuccess();
        }
    }

    /**
     * Holds the WebView and the fragment so the delayed action can reach both the view and the
     * current scroll position.
     */
    static class ScrollRestoringClient extends WebViewClient {
        final OfferFragment fragment;
        final WebView webView;

        ScrollRestoringClient(OfferFragment fragment, WebView webView) {
            this.fragment = fragment;
            this.webView = webView;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // restore the saved scroll position once the page has been laid out
            this.fragment.getPostHandler().postDelayed(new ScrollRestoreAction(this), 200L);
        }
    }

    static class ScrollRestoreAction implements Runnable {

        final ScrollRestoringClient client;

        ScrollRestoreAction(ScrollRestoringClient client) {
            this.client = client;
        }

        @Override
        public void run() {
            // The position is read when the action runs, not when it is posted, so a value
            // restored in the meantime is used. Only the vertical axis is restored.
            this.client.webView.scrollTo(0, this.client.fragment.webViewScrollPosition);
        }
    }
}
