package app.termine.listeners;

import android.content.DialogInterface;

/**
 * A listener that dismisses the current dialog when its {@code OnClick} method is triggered
 */
public final class DismissAckClickListener implements DialogInterface.OnClickListener {

    /**
     * The shared instance of this class
     */
    public static final DismissAckClickListener instance = new DismissAckClickListener();

    /**
     * @param dialog The {@link DialogInterface} the listener is attached to
     * @param which The id of the clicked view
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
