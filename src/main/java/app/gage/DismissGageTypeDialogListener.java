package app.gage;

import android.content.DialogInterface;

import de.zaltano.synchron.gagen.GageEditActivity;

/**
 * Simple OK/Click Listener for [DialogInterface] [TextView],
 * only dismisses the [DialogInterface], does nothing else.
 */
public final class DismissGageTypeDialogListener implements DialogInterface.OnClickListener {

    public static final DismissGageTypeDialogListener INSTANCE = new DismissGageTypeDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int defaultValue = GageEditActivity.defaultValue;
        dialog.dismiss();
    }
}
