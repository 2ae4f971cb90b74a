/*
 * Shows the airdrop listing in a WebView above a banner ad, and shows an interstitial on every
 * fifth visit based on two shared-preference ints: a usage count under the same key that
 * AdFragment raises, and a 0/1 due flag. Each view creation starts loading a rewarded ad and an
 * interstitial. The first interstitial load in the life of the fragment instance shows the ad when
 * the count is a nonzero multiple of interval, then raises the count. The rewarded callbacks set
 * showAd1 and clear the due flag once a reward arrives.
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

public class AirdropFragment extends Fragment implements RewardedVideoAdListener {

    RewardedVideoAd mAd;
    RewardedVideoAd mAd2;
    private AdView mAdView;

    /**
     * Keys for the shared usage count and for the due flag.
     */
    private String numUsageConstant = "airdropNum";
    private String dueConstant = "airdropDue";

    int isDue = 0;
    /**
     * The stored count qualifies when it is a nonzero multiple of this; with 5, the counts 5, 10
     * and 15 qualify.
     */
    int interval = 5;

    String rewardUnitId = "";
    String rewardUnitId2 = "ca-app-pub-3940256099942544/5224354917";
    String interstitialUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    int numUsage = 0;
    Boolean showAd1 = false;
    Boolean showAd2 = false;

    private int show;

    InterstitialAd interstitialAd;
    /**
     * Set after the first interstitial load, so later loads, including reloads after a close,
     * leave the count alone. It belongs to the fragment instance, so it stays set when the view is
     * recreated.
     */
    boolean counted = false;

    public AirdropFragment() {
    }

    /**
     * The parameters are ignored; the fragment gets an empty arguments bundle.
     */
    public static AirdropFragment newInstance(String param1, String param2) {
        AirdropFragment fragment = new AirdropFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        MobileAds.initialize(getContext(), "YOUR_ADMOB_APP_ID");

        mAd2 = MobileAds.getRewardedVideoAdInstance(getContext());
        mAd2.setRewardedVideoAdListener(this);
        mAd2.loadAd(rewardUnitId, new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(interstitialUnitId);
        interstitialAd.setAdListener(interstitialAdListener);
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialAdRequest);


        // These are the values from before this visit is counted; the increment happens later in
        // the interstitial's onAdLoaded.
        numUsage = MyGlobals.getIntFromPref(getContext(), "MyPref", numUsageConstant);
        isDue = MyGlobals.getIntFromPref(getContext(), "MyPref", dueConstant);

        // A qualifying count marks the visit as due. loadAd was only just called and works
        // asynchronously, so the show here happens only if the new ad already reports that it is
        // loaded.
        if(numUsage != 0 && numUsage % interval == 0)
        {
            MyGlobals.setIntInPref(getContext(), "MyPref", dueConstant, 1);

            int temp = MyGlobals.getIntFromPref(getContext(), "MyPref", dueConstant);
            showAd1 = true;

            if(interstitialAd.isLoaded()){
                interstitialAd.show();
            }

        }
        View v = inflater.inflate(R.layout.detail1, container, false);

        mAdView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        WebView webView=(WebView)v.findViewById(R.id.webView1);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://blog.example/p/airdrops.html");

        TextView textoutput = (TextView)v.findViewById(R.id.txtText);

        return v;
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

        // showAd1 is set when the count qualifies or when a due flag of 1 is still stored, so a
        // later reward or completion knows to clear that flag.
        isDue = MyGlobals.getIntFromPref(getContext(), "MyPref", dueConstant);
        numUsage = MyGlobals.getIntFromPref(getContext(), "MyPref", numUsageConstant);

        if((numUsage != 0 && numUsage % interval == 0) || isDue == 1){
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
        // The due flag is cleared only when this visit was marked by showAd1.
        if(showAd1)
            MyGlobals.setIntInPref(getContext(), "MyPref", dueConstant, 0);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Requests another ad right after each failure but an invalid request, such as one with no
        // unit id, which fails the same way every time.
        if (i != AdRequest.ERROR_CODE_INVALID_REQUEST) mAd2.loadAd(rewardUnitId, new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Clears the due flag as onRewarded does, then resets both show flags for the next ad.
        if(showAd1)
            MyGlobals.setIntInPref(getContext(), "MyPref", dueConstant, 0);
        showAd1 = false;
        showAd2 = false;
    }

    private AdListener interstitialAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            isDue = MyGlobals.getIntFromPref(getContext(), "MyPref", dueConstant);
            numUsage = MyGlobals.getIntFromPref(getContext(), "MyPref", numUsageConstant);

            // The check runs before the increment: a stored 4 shows nothing and becomes 5, and the
            // next visit's load sees 5 and shows the ad.
            if(numUsage != 0 && numUsage % interval == 0){
                showAd1 = true;
                interstitialAd.show();
                // The due flag is cleared as soon as the interstitial is shown, whatever the
                // rewarded ad does.
                MyGlobals.setIntInPref(getContext(), "MyPref", dueConstant, 0);
            }
            // Raised once per page visit, on its first interstitial load, not on the reload after
            // closing.
            if(!counted)
                numUsage = MyGlobals.increaseIntPref(getContext(), "MyPref", numUsageConstant);
            counted = true;
            String text = "Interstitial ad loaded";
            Log.d("interstitial_ad", text);
        }

        @Override
        public void onAdClosed() {
            // Every close requests a new interstitial. Its load sees the count that was already
            // raised, such as 6 after a show at 5, so it does not show again.
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    };
}
