/*
 * Closes the dialog whose button was pressed; the owning ResultDialog passed in is ignored.
 */
package ir.norralor.adsdk;

import android.content.DialogInterface;

final class AdEnabledClickListener implements DialogInterface.OnClickListener {

    AdEnabledClickListener(ResultDialog owner) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
