/*
 * Stateless dialog click handler that dismisses the dialog on any button, reused through its
 * single static instance.
 */
package prebooking.list;

import android.content.DialogInterface;

public final class DismissButtonListener implements DialogInterface.OnClickListener {

    public static final DismissButtonListener instance = new DismissButtonListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, final int clkBtnindex) {
        dialogInterface.dismiss();
    }
}
