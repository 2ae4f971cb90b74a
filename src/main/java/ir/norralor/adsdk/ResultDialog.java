/*
 * Reports the outcome of turning ads on or off as an alert dialog. Each callback builds a new
 * AlertDialog.Builder into the shared AdTracker.dialogBuilder field, using the Material alert
 * theme on Lollipop and later. A result containing "success" shows one of two confirmations,
 * chosen by adEnabled. Any other result, and onFailure, shows the same failure text, each with its
 * own button listener that receives this object.
 */
package ir.norralor.adsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

final class ResultDialog implements StatusListener {
    private Context context;
    /**
     * This is a boxed Boolean, unboxed at the check in onResult, so a null value throws there and
     * the catch drops the dialog.
     */
    private Boolean adEnabled;

    ResultDialog(Context context, Boolean adEnabled) {
        this.context=context;
        this.adEnabled=adEnabled;
    }

    @Override
    public final void onResult(String result) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AdTracker.dialogBuilder = new AlertDialog.Builder(context,android.R.style.Theme_Material_Dialog_Alert);
            } else {
                AdTracker.dialogBuilder = new AlertDialog.Builder(context);
            }
            // The match is partial and ignores case, so "Success" and "SUCCESS: ok" both count. A
            // null result throws, and no dialog is shown.
            if (result.toLowerCase().contains("success")) {
                if (adEnabled) {
                    AdTracker.dialogBuilder.setTitle("پیغام").setMessage("نمایش تبلیغ برای شما فعال شد.")
                            .setPositiveButton("باشه", new AdEnabledClickListener(this)).show();
                } else {
                    AdTracker.dialogBuilder.setTitle("پیغام").setMessage("تا یک ماه آینده برای شما تبلیغ نمایش  داده نخواهد شد.")
                            .setPositiveButton("باشه", new AdDisabledClickListener(this)).show();
                }
            }else {
                AdTracker.dialogBuilder.setTitle("عملیات ناموفق").setMessage("لطفا دسترسی خود به اینترنت را بررسی کرده و مجددا تلاش کنید").
                        setPositiveButton("باشه", new ResultFailureClickListener(this)).show();
            }
        }catch (Exception ignore){}
    }

    @Override
    public final void onFailure() {
        // Failure shows the same title and message as an unsuccessful result, but with
        // ConnectionFailureClickListener on the button.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AdTracker.dialogBuilder = new AlertDialog.Builder(context,android.R.style.Theme_Material_Dialog_Alert);
            } else {
                AdTracker.dialogBuilder = new AlertDialog.Builder(context);
            }
            AdTracker.dialogBuilder.setTitle("عملیات ناموفق").setMessage("لطفا دسترسی خود به اینترنت را بررسی کرده و مجددا تلاش کنید")
                    .setPositiveButton("باشه", new ConnectionFailureClickListener(this)).show();
        }catch (Exception ignore){}
    }
}
