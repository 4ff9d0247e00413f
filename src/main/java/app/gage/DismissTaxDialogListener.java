package app.gage;

import android.content.DialogInterface;

import de.zaltano.synchron.gagen.GageEditActivity;

/**
 * Simple OK Listener for [DialogInterface] [TextView], only dismisses
 * the [DialogInterface], does nothing else.
 */
public final class DismissTaxDialogListener implements DialogInterface.OnClickListener {

    public static final DismissTaxDialogListener INSTANCE = new DismissTaxDialogListener();


    public final void onClick(DialogInterface dialog, int which) {
        int defaultValue = GageEditActivity.defaultValue;
        dialog.dismiss();
    }
}
