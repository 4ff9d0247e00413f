/*
 * Dialog button listener that retries the login on its LoginActivity. It calls performLogin first
 * and then dismisses the dialog, so the retry starts while the dialog is still shown.
 */
package app.login;

import android.content.DialogInterface;

import de.zaltano.synchron.login.LoginActivity;

/**
 * Starts the login again and dismisses the dialog.
 */

public final class RetryLoginListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public RetryLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.performLogin();
        dialog.dismiss();
    }
}
