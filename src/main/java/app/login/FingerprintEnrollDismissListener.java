package app.login;

import android.content.DialogInterface;

/**
 * Dismisses the alert shown when no fingerprint is enrolled.
 */

public final class FingerprintEnrollDismissListener implements DialogInterface.OnClickListener {
    /**
     * Stateless shared instance, used as the button of the no-enrolled-fingerprint alert.
     */
    public static final FingerprintEnrollDismissListener INSTANCE = new FingerprintEnrollDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
