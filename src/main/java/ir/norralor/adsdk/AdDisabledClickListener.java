/*
 * Dialog button handler that only dismisses the dialog; the ResultDialog passed in is not kept.
 */
package ir.norralor.adsdk;

import android.content.DialogInterface;

final class AdDisabledClickListener implements DialogInterface.OnClickListener {

    AdDisabledClickListener(ResultDialog owner) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
