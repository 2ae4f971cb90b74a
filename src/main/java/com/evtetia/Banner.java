/*
 * Layout that fetches a banner ad on a background thread as soon as it is constructed. Inside it
 * sits a hidden horizontal root that holds a web view and a button, both hidden until the load
 * task shows them. Each time the banner is attached to a window, the root is re-added at a 468x60
 * size scaled to the screen. All banners share one static listener.
 */
package com.evtetia;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONObject;

public class Banner extends LinearLayout implements NoProguard {
    /**
     * Static, so setListener affects every banner, including those already created.
     */
    static AdListener adListener;
    JSONObject ad;
    Button twoBtn;
    WebView webView;
    LinearLayout root;
    Context context;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so a Banner must be
     * created on the main thread for posted UI work to run there.
     */
    Handler handler = new Handler();
    String type = "banner";
    /**
     * Empty unless the zone constructor is used. That constructor sets it before init() so the
     * value is in place before the load thread starts.
     */
    String zone = "";


    public Banner(final Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Banner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Banner(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public Banner(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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
        // Example: density 3 on a 1080-pixel-wide screen gives 3*468 = 1404 > 1080, so the scale
        // becomes 1080/468 ≈ 2.31 and the root is 1080x138.
        final float[] screenMetrics = AdUtils.getScreenMetrics(this.context);
        // Shrink the 468x60 banner scale when it would not fit the screen width
        if (screenMetrics[0] * 468.0f > screenMetrics[1]) {
            screenMetrics[0] = screenMetrics[1] / 468.0f;
        }
        // The root must be removed before re-adding, because onAttachedToWindow can run more than
        // once and adding a view that already has a parent throws.
        this.removeView(this.root);
        this.addView(this.root, new LayoutParams((int) (screenMetrics[0] * 468.0f), (int) (screenMetrics[0] * 60.0f)));
    }

    void init() {
        (this.root = new LinearLayout(this.context)).setVisibility(View.GONE);
        this.root.setOrientation(HORIZONTAL);
        this.root.setGravity(Gravity.CENTER);
        (this.webView = new WebView(this.context)).setVisibility(View.GONE);
        this.root.addView(this.webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        (this.twoBtn = new Button(this.context)).setVisibility(View.GONE);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        this.root.addView(this.twoBtn, layoutParams);
        // Runs last so the root, web view and button exist before the load thread can touch them.
        this.start(this.context);
    }

    void start(final Context context) {
        new Thread(new BannerLoadTask(this, context)).start();
    }
}
