/*
 * Shared click handler for alert buttons: whichever button is pressed, the owning dialog is
 * dismissed.
 */
package prebooking.list;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public static final DismissClickListener instance = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, final int clkBtnindex) {
        dialogInterface.dismiss();
    }
}
