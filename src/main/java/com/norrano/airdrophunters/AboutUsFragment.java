/*
 * Shows the About page. It inflates the aboutus layout, sets the header text and shows a fixed
 * HTML page in a WebView. The page is built by concatenation: a head whose style block loads a
 * bundled font, then a body that holds the text. The page is then loaded from memory rather than
 * from a URL.
 */
package com.norrano.airdrophunters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class AboutUsFragment extends Fragment {

    private AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savdInstanceState) {
        // Runs on every view creation of this screen.
        MobileAds.initialize(getContext(), "YOUR_ADMOB_APP_ID");
        View v = inflater.inflate(R.layout.aboutus, container, false);
        TextView txtHeader = (TextView) v.findViewById(R.id.txtViewHeader);
        txtHeader.setText("About Us");
        WebView webView=(WebView)v.findViewById(R.id.webView1);
        String mimeType = "text/html";
        String encoding = "UTF-8";
        String html =  "";

        html+="<html dir=ltr>";
        html+="<head>";
        // Declares MyFont from the bundled yekan.ttf asset and applies it to the body, with a
        // light grey background colour and 20 px padding on the left and right.
        html+="<style type=\"text/css\">@font-face {font-family: MyFont;";
        html+="src: url(\"file:///android_asset/fonts/yekan.ttf\")}";
        html+="body {font-family: MyFont;font-size: large;";
        html+="text-align: justify;background-color:#efefef;padding: 5px 20px 5px 20px; }";
        html+="</style>";
        html+="</head>";
        // The background image comes from the app's drawable resources through the android_res
        // scheme and is painted over the CSS colour.
        html+="<body background='file:///android_res/drawable/back.png'>";

        // Body content, built in its own string and appended between the body tags: a heading, a
        // description and two contact lines.
        String text="";
        text+="<h3>About Airdrop Hunters</h3>";
        text+="<p>If you are interested in the world of Cryptocurrency, if you are looking for attractive investment projects in this field, if you are looking to find reputable airdrops and earn money this way, and if you spend a lot of time surfing the web or playing games and you want to Earn real money from your time as well, so stay with us because we will simplify the work for you, completely free of charge!</p>";
        text+="<p>contact@mail.example</p>";
        text+="<p>https://blog.example/</p>";
        text+="<p></p>";
        html+=text;
        html+="</body></html>";

        // The whole page is passed as a string with its MIME type and encoding; nothing is fetched
        // to build it. A file base URL lets it use the font and background from the app.
        webView.loadDataWithBaseURL("file:///android_asset/",html, mimeType, encoding,null);
        return v;
    }
}
