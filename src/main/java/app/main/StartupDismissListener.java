/*
 * Dialog button handler on the startup screen that runs autoLogin, closes the dialog and then
 * clears pdfReceived. The flag is cleared last, so autoLogin still runs with the value pdfReceived
 * had when the button was pressed.
 */
package app.main;

import android.content.DialogInterface;

import de.zaltano.synchron.main.StartupActivity;

import kotlin.jvm.internal.Intrinsics;

public final class StartupDismissListener implements DialogInterface.OnClickListener {
    public final StartupActivity startupActivity;

    public StartupDismissListener(StartupActivity startupActivity) {
        this.startupActivity = startupActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        StartupActivity startupActivity = this.startupActivity;
        Intrinsics.checkNotNullParameter(startupActivity, "this$0");
        startupActivity.autoLogin();
        dialog.dismiss();
        startupActivity.pdfReceived = false;
    }
}
