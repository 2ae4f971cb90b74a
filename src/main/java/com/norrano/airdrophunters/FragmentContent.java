/*
 * Shows a fixed profile page. onViewCreated builds the HTML body in a static string and renders it
 * in a WebView, wrapped in a head whose CSS loads a font from the app's assets. The layout is
 * inflated in onCreateView and filled only once onViewCreated has the view.
 */
package com.norrano.airdrophunters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class FragmentContent extends Fragment {

    /**
     * Static, so every instance shares it and it outlives the fragment; onViewCreated rebuilds it
     * from empty each time.
     */
    public static String ItemDetail="";
    /**
     * Stores param1 as a string under "id" in the arguments.
     */
    public static FragmentContent newInstance(String param1) {
        FragmentContent fragment = new FragmentContent();

        Bundle args = new Bundle();
        args.putString("id",param1);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This only inflates the layout; the WebView is found and filled in onViewCreated, after
        // the view exists.
        View view=inflater.inflate(R.layout.fragment_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView web=(WebView)view.findViewById(R.id.wvAboutUs);
        // Without this reset, each new view would append the whole text again to what the static
        // field already holds.
        ItemDetail="";
        // The profile's heading and paragraphs come first, then a heading and a list of
        // memberships, all joined into one HTML string.
        ItemDetail+="<h2> Alex Sample, DDs, MSc (2), legal expert</h2><br>";
        ItemDetail+="He got his DDs in dentistry in 1998 from Shiraz medical university. He studied in the fields of implant, root therapy, orthodontics, restorative dentistry, esthetic dentistry, and laser.</br></br>";
        ItemDetail+="He continued his studies in Medical Information Technology (2005-2007) and medical engineering-biomaterial (2007-2009).</br></br>";
        ItemDetail+="He is also has fellowship in implant, and orthodontics, and mastership in laser.</br></br>";
        ItemDetail+="He is the manager of the Iranian branch of the International society of the computer-aided dentistry (ISCD).</br></br>";
        ItemDetail+="In 2015, he established the first digitally aided laser dental office in Iran. </br></br>";

        ItemDetail+="    <h2> Memberships </h2></br></br>";
        ItemDetail+="    <ul>";
        ItemDetail+="        <li> A member of the Iranian medical council since 1998</li>";
        ItemDetail+="        <li> A member of the Iranian dentistry association since 2001</li>";
        ItemDetail+="        <li> A member of the Iranian society of lawyers and judiciary experts since 2005</li>";
        ItemDetail+="        <li> A member of the Iranian association of clinical hypnotism since 2004</li>";
        ItemDetail+="        <li> A member of the Iranian polymer association since 2005</li>";
        ItemDetail+="        <li> A member of the Iranian orthodontist association since 2006</li>";
        ItemDetail+="        <li> A member of the Iranian judiciary commission of the investigation of dental crimes since 2006</li>";
        ItemDetail+="        <li> A member of the American association of dentistry since 2010</li>";
        ItemDetail+="        <li> A member of the American association of orthodontists since 2011</li>";
        ItemDetail+="        <li> A member and the chairman of the middle east department of the international dentistry academy since 2013</li>";
        ItemDetail+="    </ul>";
        ItemDetail+="    </br></br></br></br>";

        // The asset base URL lets the CSS font url resolve to a file packed in the app's assets.
        // The page is left-to-right, with justified, medium-sized text.
        web.loadDataWithBaseURL("file:///android_asset/","<html dir=ltr><head><style type=\"text/css\">" +
                "@font-face {font-family: MyFont;" +
                "src: url(\"file:///android_asset/fonts/yekan.ttf\")}" +
                "body {font-family: MyFont;" +
                "font-size: medium;" +
                "text-align: justify;" +
                "}" +
                "</style>" +
                "</head>" +
                "<body>"
                + ItemDetail+"</body></html>", "text/html", "UTF-8",null);

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
