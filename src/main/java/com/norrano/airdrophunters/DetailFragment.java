/*
 * Shows a fixed web page in a WebView under a banner ad, and uses a usage counter and a due flag
 * kept in the "MyPref" preferences to decide when to show a full-screen interstitial. onCreateView
 * starts the rewarded video, interstitial and banner loads. It shows the interstitial at once only
 * if that ad is already loaded and the stored count is a nonzero multiple of interval. Otherwise
 * the interstitial listener repeats the test when the load ends, clears the due flag after
 * showing, and raises the counter once. The rewarded video callbacks use showAd1 to clear the due
 * flag, and onDestroyView detaches both listeners.
 */
package com.norrano.airdrophunters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class DetailFragment extends Fragment implements RewardedVideoAdListener {

    private int show;
    RewardedVideoAd mAd;
    RewardedVideoAd mAd2;
    /**
     * Preference keys for the usage counter and the due flag. DetailWithAdsFragment uses the same
     * keys in the same "MyPref" file, so both fragments share one count and one flag.
     */
    private String numUsageConstant = "airdropNum";
    private String dueConstant = "airdropDue";
    /**
     * Cached due flag, where 1 means an ad is owed. It is reread from preferences before each
     * decision, because writes go straight to the stored value.
     */
    int isDue = 0;
    /**
     * An ad is due when the count is a nonzero multiple of this value. So 5, 10 and 15 qualify,
     * while 0 and 7 do not (7 % 5 is 2).
     */
    int interval = 5;
    String rewardUnitId = "";
    String rewardUnitId2 = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    String interstitialUnitId = "ca-app-pub-3940256099942544/1033173712";
    int numUsage = 0;
    /**
     * True while the ad being shown is the one owed by the counter. The reward callbacks clear the
     * stored due flag only when this is set.
     */
    Boolean showAd1 = false;
    Boolean showAd2 = false;
    InterstitialAd interstitialAd;
    boolean counted = false;

    private AdView mAdView;

    public static DetailFragment newInstance(String category, String subCategory) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private AdListener interstitialAdListener = new AdListener() {

        @Override
        public void onAdLoaded() {
            // Both values are reread here because the load finishes some time after onCreateView,
            // and preferences are the only copy kept current.
            isDue = MyGlobals.getIntFromPref(getContext(), "MyPref", dueConstant);
            numUsage = MyGlobals.getIntFromPref(getContext(), "MyPref", numUsageConstant);
            // The test uses the count before this load adds to it. Starting at 5, the ad shows and
            // the count becomes 6, so the reload after closing sees 6 and does not show again.
            if (numUsage != 0 && numUsage % interval == 0) {
                showAd1 = true;
                interstitialAd.show();

                MyGlobals.setIntInPref(getContext(), "MyPref", dueConstant, 0);
            }
            // The count grows once for the page, on its first interstitial load; the reload that
            // follows a close does not count again.
            if (!counted) numUsage = MyGlobals.increaseIntPref(getContext(), "MyPref", numUsageConstant);
            counted = true;
            Log.d("interstitial_ad", "Interstitial ad loaded");
        }




        @Override
        public void onAdClosed() {
            // Reloading after a close keeps an ad ready and runs onAdLoaded again, which re-checks
            // the count.
            interstitialAd.loadAd( new AdRequest.Builder().build());
        }
    };
    public DetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        MobileAds.initialize(getContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mAd2 = MobileAds.getRewardedVideoAdInstance(getContext());
        mAd2.setRewardedVideoAdListener(this);
        mAd2.loadAd(rewardUnitId, new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(interstitialUnitId);
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd( new AdRequest.Builder().build());

        this.numUsage = MyGlobals.getIntFromPref(getContext(), "MyPref", numUsageConstant);
        isDue = MyGlobals.getIntFromPref(getContext(), "MyPref", dueConstant);
        // Here the stored count is only read; the increase happens in the interstitial listener.
        // If the interstitial is not loaded yet, the due flag stays 1 until the listener shows the
        // ad and resets the flag.
        if (numUsage != 0 && numUsage % interval == 0) {
            MyGlobals.setIntInPref(getContext(), "MyPref", dueConstant, 1);
            MyGlobals.getIntFromPref(getContext(), "MyPref", dueConstant);
            showAd1 = true;
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }







        rootView =  inflater.inflate(R.layout.detail1, container, false);

        mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        WebView webView = (WebView) rootView.findViewById(R.id.webView1);
        // With a WebViewClient set, links opened in the page load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://airdrop-blog.example/");

        TextView txtText = (TextView) rootView.findViewById(R.id.txtText);


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loads that end after the page is left have no context to use.
        mAd2.setRewardedVideoAdListener(null);
        interstitialAd.setAdListener(null);
    }


    @Override
    public void onRewardedVideoAdLoaded() {
        isDue = MyGlobals.getIntFromPref(getContext(), "MyPref", dueConstant);
        numUsage = MyGlobals.getIntFromPref(getContext(), "MyPref", numUsageConstant);
        // Unlike the interstitial test, a due flag that is still set also counts. So an owed ad
        // stays owed at a count such as 6.
        if ((numUsage != 0 && numUsage % interval == 0) || isDue == 1) {
            showAd1 = true;
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        mAd2.loadAd(rewardUnitId, new AdRequest.Builder().build());
        showAd2 = false;


    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The due flag is cleared only when the rewarded ad was the owed one.
        if (showAd1) {
            MyGlobals.setIntInPref(getContext(), "MyPref", dueConstant, 0);
        }

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // An invalid request, such as one with no unit id, fails the same way every time.
        if (i != AdRequest.ERROR_CODE_INVALID_REQUEST) mAd2.loadAd(rewardUnitId, new AdRequest.Builder().build());


    }

    @Override
    public void onRewardedVideoCompleted() {
        if (showAd1) {
            MyGlobals.setIntInPref(getContext(), "MyPref", dueConstant, 0);
        }

        // Both flags are reset after completion, so a later callback for the same video does not
        // clear the due flag again.
        showAd1 = false;
        showAd2 = false;

    }

}
