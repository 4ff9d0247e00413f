/*
 * Shared stateless listener whose button click dismisses the dialog without triggering any cancel
 * listener.
 */
package app.login;

import android.content.DialogInterface;

/**
 * Dismisses the dialog.
 */
public final class LoginDismissListener implements DialogInterface.OnClickListener {
    public static final LoginDismissListener INSTANCE = new LoginDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
