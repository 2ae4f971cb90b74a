package ir.norralor.adsdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started when an ad may be shown: unless one is playing, asks the server for the next ad and
 * opens AdShowActivity with it. ConnectionService_ does the same on Android O and later.
 */
public class ConnectionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        requestNextAd(this);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void requestNextAd(final Context context) {
        if (AdShowActivity.atPlaying) return;
        AdShowActivity.atPlaying = true;
        AdTracker.requestAd(AdTracker.deviceId(context), context, new StatusListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject ad = new JSONObject(result);
                    Intent intent = new Intent(context, AdShowActivity.class);
                    intent.putExtra("pageUrl", ad.getString("page"));
                    intent.putExtra("fileUrl", ad.getString("file"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    new PlaybackStopListener().onResult(result);
                }
            }

            @Override
            public void onFailure() {
                new PlaybackStopListener().onFailure();
            }
        });
    }
}
