/*
 * Handles the ad's close button. It clears the shared AdShowActivity.atPlaying flag, restarts the
 * connection background work and finishes the activity.
 */
package ir.norralor.adsdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;

final class CloseAdClickListener implements View.OnClickListener {
    private AdShowActivity activity;

    CloseAdClickListener(AdShowActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onClick(View view) {
        AdShowActivity.atPlaying=false;
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
            // On Android O and later, an app that targets above N_MR1 is limited in starting
            // background services, so the work goes through ConnectionService_.enqueueWork;
            // otherwise ConnectionService is started directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && appInfo.targetSdkVersion > android.os.Build.VERSION_CODES.N_MR1) {
                Intent intent = new Intent();
                ConnectionService_.enqueueWork(activity, intent);
            } else {
                Intent service = new Intent(activity.getApplicationContext(), ConnectionService.class);
                activity.startService(service);
            }
        } catch (Exception ignore) {
        }
        // Any failure during the restart, such as the package lookup, is swallowed above, so the
        // activity always closes.
        activity.finish();
    }
}
