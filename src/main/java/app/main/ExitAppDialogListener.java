/*
 * Dialog button handler that terminates the process with status 0; one stateless shared instance
 * can serve every dialog.
 */
package app.main;

import android.content.DialogInterface;

public final class ExitAppDialogListener implements DialogInterface.OnClickListener {
    public static final ExitAppDialogListener instance = new ExitAppDialogListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        System.exit(0);
    }
}
