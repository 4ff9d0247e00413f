package app.termine.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.termine.TerminSucheActivity;

/**
 * Shared stateless listener that only closes the dialog, so one instance serves all callers.
 */
public final class DismissListener implements DialogInterface.OnClickListener {

    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int defaultValue = TerminSucheActivity.DEFAULT_VALUE;
        dialog.dismiss();
    }
}
