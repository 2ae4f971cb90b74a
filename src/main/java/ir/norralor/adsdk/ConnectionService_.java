/*
 * Runs ConnectionService's ad request as queued JobIntentService work; the intent given to
 * onHandleWork carries nothing that is read.
 */
package ir.norralor.adsdk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

/**
 * ConnectionService's work as a job, for Android O and later.
 */
public class ConnectionService_ extends JobIntentService {
    /**
     * JobIntentService requires the same job id on every enqueue for this class.
     */
    private static final int JOB_ID = 4701;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ConnectionService_.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        ConnectionService.requestNextAd(this);
    }
}
