/*
 * Stateless dialog button handler that only dismisses its dialog; UstUpdateClickListener uses the
 * shared INSTANCE as the "no" button.
 */
package app.accounting.ui;

import android.content.DialogInterface;

public final class AlertCancelListener implements DialogInterface.OnClickListener {
    public static final AlertCancelListener INSTANCE = new AlertCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
