package com.evtetia;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONObject;

public class Banner extends LinearLayout implements NoProguard {
    static AdListener adListener;
    JSONObject ad;
    Button twoBtn;
    WebView v;
    LinearLayout root;
    Context context;
    Handler handler = new Handler();
    String type = "banner";
    String zone = "";


    public Banner(final Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Banner(final Context context, final AttributeSet set) {
        super(context, set);
        this.context = context;
        init();
    }

    public Banner(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.context = context;
        init();
    }

    public Banner(final Context context, final AttributeSet set, final int n, final int n2) {
        super(context, set, n, n2);
        this.context = context;
        init();
    }

    public Banner(final Context context, final String zone) {
        super(context);
        this.context = context;
        this.zone = zone;
        init();
    }

    public static void setListener(final AdListener adListener) {
        Banner.adListener = adListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final float[] screenMetrics = AdUtils.getScreenMetrics(this.context);
        // Shrink the 468x60 banner scale when it would not fit the screen width
        if (screenMetrics[0] * 468.0f > screenMetrics[1]) {
            screenMetrics[0] = screenMetrics[1] / 468.0f;
        }
        this.removeView(this.root);
        this.addView(this.root, new LayoutParams((int) (screenMetrics[0] * 468.0f), (int) (screenMetrics[0] * 60.0f)));
    }

    void init() {
        (this.root = new LinearLayout(this.context)).setVisibility(8);
        this.root.setOrientation(0);
        this.root.setGravity(17);
        (this.v = new WebView(this.context)).setVisibility(8);
        this.root.addView(this.v, new LayoutParams(-1, -1));
        (this.twoBtn = new Button(this.context)).setVisibility(8);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        this.root.addView(this.twoBtn, layoutParams);
        this.start(this.context);
    }

    void start(final Context context) {
        new Thread(new BannerLoadTask(this, context)).start();
    }
}
