package app.login;

import android.content.DialogInterface;

/**
 * Dismisses the alert shown when no screen lock is set up.
 */
public final class FingerprintAlertDismissListener implements DialogInterface.OnClickListener {
    /**
     * Stateless shared instance, used as the button of the missing-lock-screen alert.
     */
    public static final FingerprintAlertDismissListener INSTANCE = new FingerprintAlertDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
