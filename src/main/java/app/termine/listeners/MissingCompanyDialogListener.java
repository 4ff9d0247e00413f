/*
 * Stateless dialog button handler, shared through one instance, that only dismisses the dialog and
 * does nothing else.
 */
package app.termine.listeners;

import android.content.DialogInterface;

public final class MissingCompanyDialogListener implements DialogInterface.OnClickListener {
    public static final MissingCompanyDialogListener INSTANCE = new MissingCompanyDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int it) {
        dialog.dismiss();
    }

}
