/*
 * Stateless listener shared through INSTANCE; a button click dismisses the dialog and skips any
 * cancel listener.
 */
package app.login;

import android.content.DialogInterface;

/**
 * Dismisses the dialog.
 */
public final class ResetDismissListener implements DialogInterface.OnClickListener {
    public static final ResetDismissListener INSTANCE = new ResetDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
