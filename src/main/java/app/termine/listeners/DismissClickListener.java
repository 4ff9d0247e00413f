package app.termine.listeners;

import android.content.DialogInterface;

/**
 * A listener that dismisses the current dialog when its {@code OnClick} method is triggered
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {

    /**
     * The shared instance of this class
     */
    public static final DismissClickListener instance = new DismissClickListener();

    /**
     * @param dialog The {@link DialogInterface} the listener is attached to
     * @param which The id of the clicked view
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The listener holds no state, so the one shared instance can serve every dialog.
        dialog.dismiss();
    }
}
