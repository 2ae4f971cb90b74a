/*
 * Receives FileDownloader events for a download that DownloadClickListener started, and reaches
 * the ad activity through the owner's activity field. Progress values are written to the activity
 * and then shown. A finished file is handed to the system package installer, the install is
 * reported, the connection service is restarted and the activity closes. The two Android version
 * branches differ only in the intent used to open the file.
 */
package ir.norralor.adsdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import java.io.File;

final class DownloadCallback implements DownloadListener {

    private DownloadClickListener owner;
    private boolean active;

    DownloadCallback(DownloadClickListener owner){
        this.owner=owner;
        this.active=true;
    }

    /**
     * The progress value is passed to the activity unchanged, with no range check.
     */
    @Override
    public final void onProgress(int progress) {
        owner.activity.downloadProgress = progress;
        owner.activity.showDownloadProgress();
    }

    @Override
    public final void onDownloaded(File f) {
        if (active) {
            // Playback is marked as over before the installer opens, because the activity finishes
            // at the end of either branch.
            AdShowActivity.atPlaying=false;
            // From Android N on, the file goes to ACTION_INSTALL_PACKAGE. Older versions use
            // ACTION_VIEW with the APK MIME type, which the package installer answers.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(Uri.fromFile(f));
                // setFlags replaces any existing flags, leaving only the read grant for the file
                // URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                owner.activity.startActivity(intent);
                // The install is reported as soon as the installer screen is launched, not after
                // the user confirms it.
                AdTracker.trackInstall(owner.activity.getAndroidId(), owner.activity);
                try {
                    ApplicationInfo appInfo = owner.activity.getPackageManager().getApplicationInfo(owner.activity.getPackageName(), 0);
                    // This uses the same service restart rule as the close button: enqueueWork on
                    // O and later when the app targets above N_MR1, otherwise startService.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && appInfo.targetSdkVersion > android.os.Build.VERSION_CODES.N_MR1) {
                        Intent intentService=new Intent();
                        ConnectionService_.enqueueWork(owner.activity,intentService);
                    }
                    else{
                        Intent service=new Intent(owner.activity.getApplicationContext(), ConnectionService.class);
                        owner.activity.startService(service);
                    }
                }catch (Exception ignore){}
                // finish runs even if the service restart threw, because that exception is caught
                // just above.
                owner.activity.finish();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                owner.activity.startActivity(intent);
                AdTracker.trackInstall(owner.activity.getAndroidId(), owner.activity);
                try {
                    ApplicationInfo appInfo = owner.activity.getPackageManager().getApplicationInfo(owner.activity.getPackageName(), 0);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && appInfo.targetSdkVersion > android.os.Build.VERSION_CODES.N_MR1) {
                        Intent intentService=new Intent();
                        ConnectionService_.enqueueWork(owner.activity,intentService);
                    }
                    else{
                        Intent service=new Intent(owner.activity.getApplicationContext(), ConnectionService.class);
                        owner.activity.startService(service);
                    }
                }catch (Exception ignore){}
                owner.activity.finish();
            }
        }
    }
}
