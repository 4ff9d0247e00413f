/*
 * Shared, stateless dialog button handler that only dismisses the dialog it belongs to, whichever
 * button index it is given.
 */
package app.payment.listeners;

import android.content.DialogInterface;

public final class MissingSalaryReportDismissListener implements DialogInterface.OnClickListener {
    public static final MissingSalaryReportDismissListener INSTANCE = new MissingSalaryReportDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int n) {
        dialog.dismiss();
    }
}
