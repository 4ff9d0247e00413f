/*
 * Dialog button handler that ends the whole process at once with status 0, skipping normal
 * activity shutdown.
 */
package app.main;

import android.content.DialogInterface;

public final class ExitAppClickListener implements DialogInterface.OnClickListener {
    public static final ExitAppClickListener instance = new ExitAppClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        System.exit(0);
    }
}
