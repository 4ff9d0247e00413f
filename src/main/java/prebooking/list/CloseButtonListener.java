/*
 * Dialog button handler that only dismisses the dialog whose button was clicked, shared through
 * one static instance.
 */
package prebooking.list;

import android.content.DialogInterface;

public final class CloseButtonListener implements DialogInterface.OnClickListener {

    public static final CloseButtonListener instance = new CloseButtonListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, final int clkBtnindex) {
        dialogInterface.dismiss();
    }
}
