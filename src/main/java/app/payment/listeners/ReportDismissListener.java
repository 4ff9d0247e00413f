package app.payment.listeners;

import android.content.DialogInterface;

/**
 * dismiss listener for a dialog in the payment year fragment
 */
public final class ReportDismissListener implements DialogInterface.OnClickListener {
    /**
     * Stateless, so a single shared instance is reused.
     */
    public static final ReportDismissListener INSTANCE = new ReportDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; nothing else changes.
        dialog.dismiss();
    }
}
