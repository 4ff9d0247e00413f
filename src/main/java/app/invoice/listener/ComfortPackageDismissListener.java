/*
 * Stateless dialog button handler that only dismisses the dialog it is attached to; one shared
 * INSTANCE serves every such dialog.
 */
package app.invoice.listener;

import android.content.DialogInterface;

public final class ComfortPackageDismissListener implements DialogInterface.OnClickListener {

    public static final ComfortPackageDismissListener INSTANCE = new ComfortPackageDismissListener();

    public ComfortPackageDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
