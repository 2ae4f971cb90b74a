/*
 * Runs the ad activity's WebView. Each page start is reported to AdTracker along with the
 * activity's Android ID. Every link loads in the same view, and a load error hides the activity's
 * vwAdJust view. When a page whose URL contains the google.com address finishes loading, the
 * stored pageUrl is loaded in its place.
 */
package ir.norralor.adsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {
    private String pageUrl;
    private AdShowActivity activity;

    AdWebViewClient(AdShowActivity activity, String pageUrl) {
        this.activity=activity;
        this.pageUrl=pageUrl;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        AdTracker.trackPageView(activity.getAndroidId(),activity,url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // A null or empty pageUrl skips the redirect, so only a non-empty target replaces the
        // finished page.
        if (pageUrl != null && !pageUrl.equals("") && url.contains("https://www.google.com")) {
            view.loadUrl(pageUrl);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps every link inside this WebView instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
        activity.vwAdJust.setVisibility(View.GONE);
    }

}
