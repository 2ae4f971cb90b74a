/*
 * Puts an article behind a rewarded video. The view reads the article id from its arguments,
 * starts loading a rewarded ad and keeps the Show button disabled until a load finishes; a press
 * then plays the ad. When the video completes, this fragment is replaced by a
 * DetailWithAdsFragment that carries the same id. A count in shared preferences is raised on every
 * load, and the ad plays by itself when the stored count is a nonzero multiple of five.
 */
package com.norrano.airdrophunters;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdFragment extends Fragment implements RewardedVideoAdListener {

    Typeface Bodytf;
    RewardedVideoAd mAd;
    private AdView mAdView;
    Button mButton;
    String rewardUnitId = "";

    /**
     * Preference key that AirdropFragment also uses for its usage count, so both screens advance
     * the same count.
     */
    private String constantName="airdropNum";

    private int wid;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savdInstanceState) {
        // The arguments must hold an "ID" int; a missing key reads as 0.
        wid = getArguments().getInt("ID");
        View v = inflater.inflate(R.layout.activity_reward, container, false);
        MobileAds.initialize(getContext(), "YOUR_ADMOB_APP_ID");

        mAd = MobileAds.getRewardedVideoAdInstance(getContext());
        mAd.setRewardedVideoAdListener(this);
        mAd.loadAd(rewardUnitId, new AdRequest.Builder().build());

        Bodytf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/bnazanin.ttf");
        TextView tfa = (TextView) v.findViewById(R.id.txtFarsiText);
        tfa.setTypeface(Bodytf);
        TextView tva = (TextView) v.findViewById(R.id.txtEnglishText);
        tva.setTypeface(Bodytf);
        String s = "Please make sure you are connected to internet. Then wait for the video to load. Watch the video to go to the requested essay.";
        tva.setText(s);

        mButton = (Button) v.findViewById(R.id.btnShow);
        mButton.setEnabled(false);

        // If the instance already reports a loaded ad, it plays at once without waiting for a
        // press.
        if (mAd.isLoaded()) {
            mAd.show();
        }
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAd.isLoaded()) {
                    mAd.show();
                }
            }
        });

        Button btnMainPage = (Button) v.findViewById(R.id.btnCancel);
        btnMainPage.setVisibility(View.INVISIBLE);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reload after the video closes ends after this gate is gone; it has no one to tell.
        mAd.setRewardedVideoAdListener(null);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        mButton.setEnabled(true);

        // The check runs before the increment: a stored 10 plays the ad and stores 11, while a
        // stored 0 or 7 only enables the button and stores 1 or 8.
        int ntavizTaban = MyGlobals.getIntFromPref(getContext(), "MyPref", constantName);
        if(ntavizTaban != 0 && ntavizTaban % 5 == 0)
        {
            mAd.show();
        }

        MyGlobals.increaseIntPref(getContext(), "MyPref", constantName);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        mAd.loadAd(rewardUnitId, new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {
        // Navigation follows completion, not onRewarded, so closing the video early leaves the
        // user on this screen.
        showNextPage();
    }

    /**
     * findFragmentByTag needs this fragment to have been added with tag "AdFragment". The method
     * removes it, pops the top back-stack entry, then adds the detail page to content_frame under
     * its own tag and back-stack name.
     */
    private void showNextPage()
    {
        Bundle args = new Bundle();
        args.putInt("ID", wid);
        DetailWithAdsFragment f = new DetailWithAdsFragment();
        f.setArguments(args);

        Fragment fm = getFragmentManager().findFragmentByTag("AdFragment");
        getFragmentManager().beginTransaction().remove(fm).commit();

        getFragmentManager().popBackStack();
        getFragmentManager().beginTransaction().add(R.id.content_frame, f, "DetailWithAdsFragment").
                addToBackStack("DetailWithAdsFragment").commit();
    }

}
