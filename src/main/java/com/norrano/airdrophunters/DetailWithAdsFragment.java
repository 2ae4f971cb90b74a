/*
 * Shows one question and its answer as HTML in a WebView, read by id from the local SQLite
 * database, along with a banner ad, a share button and a rewarded video. Every view creation
 * raises the usage counter shared with DetailFragment through the same "MyPref" keys. It also sets
 * the due flag when the new count is a nonzero multiple of interval or the flag is already set.
 * The row's fields stay in instance fields for the title and the share text. Rewarded video
 * callbacks clear the due flag when the ad was owed and open the share dialog when showAd2 is set.
 */
package com.norrano.airdrophunters;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class DetailWithAdsFragment extends Fragment implements RewardedVideoAdListener {

    /**
     * Row id taken from the "ID" argument; it selects the question that is shown.
     */
    private int wid;
    private int show;
     String shareText = "";

    RewardedVideoAd mAd;
    RewardedVideoAd mAd2;
    private String numUsageConstant = "airdropNum";
    private String dueConstant = "airdropDue";
    int isDue = 0;
    int interval = 5;
    String rewardUnitId = "";
    String rewardUnitId2 = "ca-app-pub-3940256099942544/5224354917";
    int numUsage = 0;
    Boolean showAd1 = false;
    Boolean showAd2 = false;

    private SQLiteAssistant sqlliteAssistant;
    private AdView mAdView;


    Typeface Bodytf;
    /**
     * Filled from the matching row. ShowShareDialog reads QText and QAns later, so they hold the
     * last row read.
     */
    String QText = "";
    String QAns = "";
    String QSubject = "";
    String YoutubeLink = "";

    /**
     * Only the id is put into the arguments, under the "ID" key that onCreateView reads.
     */
    public static DetailWithAdsFragment newInstance(String category, String subCategory, int id) {
        DetailWithAdsFragment fragment = new DetailWithAdsFragment();
        Bundle args = new Bundle();
        args.putInt("ID", id);
        fragment.setArguments(args);
        return fragment;
    }

    public DetailWithAdsFragment() {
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


        // The counter rises on every view creation, not once per instance as in DetailFragment. A
        // stored 4 becomes 5, and 5 % 5 is 0, so the due flag is set to 1.
        this.numUsage = MyGlobals.increaseIntPref(getContext(), "MyPref", numUsageConstant);
        isDue = MyGlobals.getIntFromPref(getContext(), "MyPref", dueConstant);
        // A due flag left at 1 keeps the ad owed at later counts too. At a count of 6 the flag is
        // still 1, so showAd1 becomes true.
        if ((numUsage != 0 && numUsage % interval == 0) || isDue == 1) {
            MyGlobals.setIntInPref(getContext(), "MyPref", dueConstant, 1);
            MyGlobals.getIntFromPref(getContext(), "MyPref", dueConstant);
            showAd1 = true;
        }


        try {
            sqlliteAssistant = new SQLiteAssistant(container.getContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The database stays open for the query below and is closed in onDestroyView.
        sqlliteAssistant.openDB();

        Bundle b = getArguments();
        wid = b.getInt("ID");
        // newInstance puts no "show" key, so getInt yields its default of 0.
        show = b.getInt("show");



        rootView =  inflater.inflate(R.layout.detail1, container, false);

        mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // With no matching row the loop is skipped, the fields stay empty, and the title reads ":
        // ".
        Cursor cursor = sqlliteAssistant.getQuestionByID(this.wid);
        int count = cursor.getCount();

        String itemDetail = "";
        String QLevel = "";
        if (count > 0) {
            // If several rows match, each one rebuilds and reloads the page and overwrites the
            // fields, so the last row is what remains.
            while (cursor.moveToNext()) {
                QText = cursor.getString(cursor.getColumnIndex("QText"));
                QLevel = cursor.getString(cursor.getColumnIndex("QLevel"));
                QAns = cursor.getString(cursor.getColumnIndex("QAns"));
                QSubject = cursor.getString(cursor.getColumnIndex("QSubject"));
                YoutubeLink = cursor.getString(cursor.getColumnIndex("youtube"));
                cursor.getInt(cursor.getColumnIndex("QNo"));
                WebView webView = (WebView) rootView.findViewById(R.id.webView1);
                webView.setWebChromeClient(new WebChromeClient());
                webView.getSettings().setJavaScriptEnabled(true);

                String Questiontitle1 = QAns;

                // Each answer line becomes its own paragraph, so an answer of two lines gives two
                // paragraphs.
                String[] Plist = Questiontitle1.split("\n");
                itemDetail="";
                itemDetail += "<html dir=ltr><head><style type=\"text/css\">" +
                        "body {font-size: 15px;" +
                        "text-align: justify;background-color:#efefef;padding: 5px 20px 5px 20px; " +

                        "}" +
                        "</style>" +
                        "</head>" +
                        "<body>";
                itemDetail+="</br></br></br>";
                itemDetail+="More info: <a href='www.youtube.com/example-channel'>Youtube Channle</a></br>";
                itemDetail+="<a href='www.youtube.com/example-lessons'>کانال آموزش رایگان فرانسه </a></br>";
                itemDetail += "<p style='font-weight: bold;color:blue;'>" + QText + "</p>";


                for (int i = 0; i < Plist.length; i++) {

                    itemDetail += "<p style='text-align:justify;padding: 5px 10px 5px 10px;'>" + Plist[i] + "</p>";
                }


                itemDetail += "</body></html>";

                itemDetail+="</br></br></br>";
                // The string is rendered directly as UTF-8 HTML with no base URL.
                webView.loadDataWithBaseURL(null, itemDetail, "text/html", "UTF-8", null);
                // Every clicked link is loaded in the same WebView; returning true tells it the
                // app has handled the navigation.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                        webView.loadUrl(s);
                        return true;
                    }
                });
                // This client replaces the one set above, and alerts get the default handling.
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                        return super.onJsAlert(view, url, message, result);
                    }
                });


                Bodytf = Typeface.createFromAsset(
                        getActivity().getAssets(),
                        "fonts/bnazanin.ttf");


            }


        }
        // The cursor is closed once all rows are read.
        cursor.close();

        TextView txtText = (TextView) rootView.findViewById(R.id.txtText);
        txtText.setText(QLevel + ": " + QSubject);

        FloatingActionButton myFab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowShareDialog();
            }
        });

        return rootView;
    }

    /**
     * Builds a plain-text ACTION_SEND intent holding the question and the answer, and lets the
     * user pick the target app through a chooser. Only the upper-case <B> and </B> tags are
     * removed from the answer. So "<B>oui</B>" becomes "oui", while "<b>" stays.
     */
    private void ShowShareDialog() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "TCF Niveaux B");

        String shareQText  ="Please suppor us with like, comments and subscribe to my youtube channels and buying me a cup of coffee. \n\n Question:\n\n"+ QText;



        shareIntent.putExtra(Intent.EXTRA_TEXT,"www.youtube.com/example-channel\n کانال آموزش رایگان فرانسه به زبان فارسی \n www.youtube.com/example-lessons \n" +  shareQText +
                "\n Answer: \n"
                + QAns.replace("<B>","").replace("</B>",""));
        startActivity(Intent.createChooser(shareIntent, "Share This item"));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sqlliteAssistant.close();
        // A load that ends after the page is left has no context to use.
        mAd2.setRewardedVideoAdListener(null);
    }


    @Override
    public void onRewardedVideoAdLoaded() {
        isDue = MyGlobals.getIntFromPref(getContext(), "MyPref", dueConstant);
        numUsage = MyGlobals.getIntFromPref(getContext(), "MyPref", numUsageConstant);
        // Same test as onCreateView, but run on the stored count without raising it.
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
        // A new video is requested after each close so one is ready for the next showing, and
        // showAd2 is reset.
        mAd2.loadAd(rewardUnitId, new AdRequest.Builder().build());
        showAd2 = false;


    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The due flag is cleared only when this video was the owed ad.
        if (showAd1) {
            MyGlobals.setIntInPref(getContext(), "MyPref", dueConstant, 0);
        }

        // When showAd2 is set, a granted reward opens the share dialog.
        if(showAd2){
            ShowShareDialog();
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
        if (showAd2) {
            ShowShareDialog();
        }

        // Both flags are reset, so later callbacks for the same video neither clear the flag nor
        // open the share dialog again.
        showAd1 = false;
        showAd2 = false;

    }

}
