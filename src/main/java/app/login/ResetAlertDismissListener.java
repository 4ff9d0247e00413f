/*
 * Shared stateless button listener that closes its dialog with dismiss, so no OnCancelListener
 * runs.
 */
package app.login;

import android.content.DialogInterface;

/**
 * Dismisses the dialog.
 */
public final class ResetAlertDismissListener implements DialogInterface.OnClickListener {
    public static final ResetAlertDismissListener INSTANCE = new ResetAlertDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
