/*
 * Full-screen host for the video ad kept in Evtetia.video. It shows a black screen and a
 * non-cancelable progress dialog. It registers a videoBridge through which the ad swaps in its
 * layout, changes orientation and decides when the screen may close. It keeps immersive mode on
 * KitKat and later. Back presses go to the ad's page as script; the page's answer returns through
 * VideoCallback, and "1" ends the activity.
 */
package com.evtetia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class VideoActivity extends Activity {
    final int uiFlags;
    ProgressDialog progressDialog;

    public VideoActivity() {
        // Immersive sticky flags hide the status and navigation bars while keeping layouts stable;
        // they are reapplied whenever focus returns.
        uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    void finishWithResult() {
        Intent intent = new Intent();
        // RESULT_OK only if VideoCallback recorded a passed view before this point; otherwise the
        // caller gets RESULT_CANCELED. The same flag goes to the result listener.
        setResult(Evtetia.video.ready ? RESULT_OK : RESULT_CANCELED, intent);
        // Clearing started makes isReadyVideo report false until the ad signals ready again.
        Evtetia.video.started = false;
        if (Evtetia.video.result != null) Evtetia.video.result.onResult(Evtetia.video.ready);
        // The ad outlives this screen; its bridge would keep the finished activity.
        Evtetia.video.bridge = null;
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key does not close the screen directly. The page decides, answering "0" to hide
        // the video or "1" to finish.
        AdUtils.evaluateScript("back_press();", Evtetia.video.webView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(Color.BLACK);
        setContentView(linearLayout);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("لطفا صبر کنید . . .");
        progressDialog.show();

        // Immersive flags need API 19; older devices keep only the fullscreen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new ImmersiveModeListener(this, decorView));
        }

        Evtetia.video.setBridge(new videoBridge() {
            @Override
            public void onBackPressedResult(String result) {
                if (result != null) {
                    if (result.equals("1")) {
                        finishWithResult();
                    }
                }
            }

            @Override
            public void onChangeOrientation(int activityInfoOrientation) {
                VideoActivity.this.setRequestedOrientation(activityInfoOrientation);
            }

            @Override
            public void onReady(RelativeLayout relativeLayout) {
                // Replaces the black placeholder with the ad's layout once the ad is ready.
                VideoActivity.this.setContentView(relativeLayout);
                Evtetia.video.videoView.setOnPreparedListener(new PreparedListener(VideoActivity.this));
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, such as after a dialog closes, is when the flags are restored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !hasFocus) return;
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

}
