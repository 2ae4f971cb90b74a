/*
 * Button handler that just dismisses its dialog; the ResultDialog argument is not stored.
 */
package ir.norralor.adsdk;

import android.content.DialogInterface;

final class ResultFailureClickListener implements DialogInterface.OnClickListener {

    ResultFailureClickListener(ResultDialog owner) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
