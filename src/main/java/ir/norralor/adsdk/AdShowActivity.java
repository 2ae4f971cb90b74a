package ir.norralor.adsdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.UUID;

/**
 * Shows an ad: its page (extra "pageUrl") in a WebView, a close button, and a button that
 * downloads its app file (extra "fileUrl") with progress and then installs it.
 */
public class AdShowActivity extends Activity {
    /** True while an ad is asked for or shown. */
    public static boolean atPlaying;
    View vwAdJust;
    View rlDownloadPrg;
    int downloadProgress;
    String fileUrl;
    /** The app file: its local path once downloaded, else its URL. */
    File filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        atPlaying = true;
        setContentView(R.layout.activity_ad_show);
        String pageUrl = getIntent().getStringExtra("pageUrl");
        fileUrl = getIntent().getStringExtra("fileUrl");
        // Named from the whole URL: a file counts as downloaded only for the URL it came from.
        File download = new File(getCacheDir(), "ads/" + UUID.nameUUIDFromBytes(fileUrl.getBytes()) + "-" + Uri.parse(fileUrl).getLastPathSegment());
        filePath = download.exists() ? download : new File(fileUrl);
        WebView webView = findViewById(R.id.vwAdJust);
        vwAdJust = webView;
        rlDownloadPrg = findViewById(R.id.rlDownloadPrg);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AdWebViewClient(this, pageUrl));
        webView.loadUrl(pageUrl);
        findViewById(R.id.btnClose).setOnClickListener(new CloseAdClickListener(this));
        findViewById(R.id.btnDownload).setOnClickListener(new DownloadClickListener(this, download.getPath()));
    }

    /**
     * Leaving the screen with Back ends playing, so the service may ask for the next ad.
     */
    @Override
    public void onBackPressed() {
        atPlaying = false;
        super.onBackPressed();
    }

    /**
     * The device's Android id. (Context has its own getDeviceId(), an int, since Android 14.)
     */
    String getAndroidId() {
        return AdTracker.deviceId(this);
    }

    /**
     * Shows downloadProgress in the progress area, on the UI thread.
     */
    void showDownloadProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ProgressBar) findViewById(R.id.prgDownload)).setProgress(downloadProgress);
                ((TextView) findViewById(R.id.txtDownload)).setText(downloadProgress + "%");
            }
        });
    }
}
