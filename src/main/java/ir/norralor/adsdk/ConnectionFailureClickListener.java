/*
 * Dismisses the dialog when its button is pressed; the ResultDialog handed to the constructor is
 * unused.
 */
package ir.norralor.adsdk;

import android.content.DialogInterface;

final class ConnectionFailureClickListener implements DialogInterface.OnClickListener {

    ConnectionFailureClickListener(ResultDialog owner) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
