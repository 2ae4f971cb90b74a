/*
 * Handles the ad's download button. If the activity's filePath does not start with "http", it is
 * treated as a file already on the device: the system installer opens on it, the install is
 * reported, the connection service restarts and the activity finishes. Otherwise the progress
 * layout is shown and a FileDownloader is created with a DownloadCallback. That callback performs
 * the same install steps once the file arrives.
 */
package ir.norralor.adsdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    /**
     * This value is passed to FileDownloader as its second argument, after the activity's own
     * fileUrl.
     */
    private String fileUrl;
    /**
     * The field is package-private so that DownloadCallback can reach the activity through
     * owner.activity.
     */
    final AdShowActivity activity;

    DownloadClickListener(AdShowActivity activity,String fileUrl) {
        this.activity=activity;
        this.fileUrl=fileUrl;
    }

    @Override
    public final void onClick(View v) {
        // filePath is a File, and its text decides the branch. A local path such as
        // "/sdcard/app.apk" installs at once, while text beginning with "http" starts a download.
        if (!activity.filePath.toString().startsWith("http")) {
            AdShowActivity.atPlaying=false;
            // As in DownloadCallback, Android N and later use ACTION_INSTALL_PACKAGE, and older
            // versions use ACTION_VIEW with the APK MIME type.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(Uri.fromFile(activity.filePath));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
                // The install is counted when the installer is launched, whether or not the user
                // goes on to install.
                AdTracker.trackInstall(activity.getAndroidId(),activity);
                try {
                    ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
                    // Android O and later with a target above N_MR1 need enqueueWork instead of a
                    // plain startService.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && appInfo.targetSdkVersion > android.os.Build.VERSION_CODES.N_MR1) {
                        Intent intentService=new Intent();
                        ConnectionService_.enqueueWork(activity,intentService);
                    }
                    else{
                        Intent service=new Intent(activity.getApplicationContext(), ConnectionService.class);
                        activity.startService(service);
                    }
                } catch (Exception ignore){ }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(activity.filePath), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
                AdTracker.trackInstall(activity.getAndroidId(),activity);
                try {
                    ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && appInfo.targetSdkVersion > android.os.Build.VERSION_CODES.N_MR1) {
                        Intent intentService=new Intent();
                        ConnectionService_.enqueueWork(activity,intentService);
                    }
                    else{
                        Intent service=new Intent(activity.getApplicationContext(), ConnectionService.class);
                        activity.startService(service);
                    }
                }catch (Exception ignore){}
            }
            // This single finish covers both install branches, and it runs even when the service
            // restart failed.
            activity.finish();
        } else {
            try {
                // The progress layout is shown before the downloader is created. The
                // FileDownloader instance is not kept, so DownloadCallback is the only link back
                // to this listener.
                activity.rlDownloadPrg.setVisibility(View.VISIBLE);
                new FileDownloader(activity.fileUrl, fileUrl, new DownloadCallback(this));
            } catch (Exception e) {
                // The download could not be started: restart the service and stop playback.
                try {
                    ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && appInfo.targetSdkVersion > android.os.Build.VERSION_CODES.N_MR1) {
                        Intent intentService=new Intent();
                        ConnectionService_.enqueueWork(activity,intentService);
                    }
                    else{
                        Intent service=new Intent(activity.getApplicationContext(), ConnectionService.class);
                        activity.startService(service);
                    }
                }catch (Exception ignore){}
                // The flag is cleared only after the restart attempt. The progress layout made
                // visible above stays visible.
                AdShowActivity.atPlaying=false;
            }
        }
    }
}
