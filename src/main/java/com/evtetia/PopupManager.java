/*
 * Popup state is all static, shared by cache(), show() and the listener that reports to the host.
 * cache() records the activity and zone, drops that zone's old list, and fills it when the loader
 * answers. show() takes the first cached ad, makes its list the current one, shows its URL in a
 * full-screen dialog, reports the show and tracks the view. Failures on either path are reported
 * as onFail.
 */
package com.evtetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Popup ads: cache() asks the server for them and keeps those the installed packages allow,
 * one list for each zone; show() shows the zone's first in a dialog whose page talks back
 * through the "Android" bridge.
 */
class PopupManager {
    static final String type = "popup";
    /** Forwards every event to adListener; the page's bridge and the failures use it. */
    static final LocalAdListener localListener = new PopupAdListener();
    static AdListener adListener;
    static Activity activity;
    /**
     * The zone of the last cache() or show(); show(Activity) reuses it.
     */
    static String zone = "";
    /** The ads of the popup on screen, which PopupAdListener reads. */
    static ArrayList ads = new ArrayList();
    static final HashMap<String, ArrayList> cached = new HashMap<String, ArrayList>();
    static Dialog dialog;

    static void cache(Activity activity) {
        cache(activity, "");
    }

    static void cache(final Activity activity, final String zone) {
        PopupManager.activity = activity;
        PopupManager.zone = zone;
        // While the new request runs, show() for this zone finds no list and fails.
        cached.remove(zone);
        localListener.onRequest();
        new AdResponseLoader(type, zone, new LoadListener() {
            @Override
            public void onError(Exception error) {
                localListener.onFail();
            }

            @Override
            public void onResult(LoadResult result) {
                try {
                    // The "ad" array, after filterByTarget, is stored even when empty; show() then
                    // fails on get(0).
                    ArrayList ads = AdUtils.filterByTarget(activity, new JSONObject(result.getText()).getJSONArray("ad"));
                    cached.put(zone, ads);
                    if (ads.isEmpty()) {
                        localListener.onFail();
                    } else {
                        localListener.onReady();
                    }
                } catch (Exception e) {
                    localListener.onFail();
                }
            }
        }).load(activity);
    }

    static void show(Activity activity) {
        show(activity, zone);
    }

    static void show(Activity activity, String zone) {
        try {
            ArrayList zoneAds = cached.get(zone);
            // A zone never cached gives null and an empty list gives an index error; both fall to
            // onFail before any state changes.
            JSONObject ad = (JSONObject) zoneAds.get(0);
            ads = zoneAds;
            PopupManager.activity = activity;
            PopupManager.zone = zone;
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new JS(activity, localListener, type), "Android");
            webView.loadUrl(ad.getString("url"));
            dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(webView);
            // Every way the dialog goes away, back key or code, reports onClose.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    localListener.onClose();
                }
            });
            dialog.show();
            localListener.onShow();
            AdUtils.trackAsync(activity, type, ad.getString("id"), ad.getString("key"), zone);
        } catch (Exception e) {
            localListener.onFail();
        }
    }

    static void setListener(AdListener listener) {
        adListener = listener;
    }
}
