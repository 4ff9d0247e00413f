/*
 * Dialog button handler that takes the same steps in the same order as StartupDismissListener:
 * autoLogin, dismiss, then pdfReceived set to false. autoLogin therefore sees the flag as it stood
 * at the moment of the click.
 */
package app.main;

import android.content.DialogInterface;

import de.zaltano.synchron.main.StartupActivity;

import kotlin.jvm.internal.Intrinsics;

public final class StartupRetryListener implements DialogInterface.OnClickListener {
    public final StartupActivity startupActivity;

    public StartupRetryListener(StartupActivity startupActivity) {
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
