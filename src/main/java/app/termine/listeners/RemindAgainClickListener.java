package app.termine.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.termine.TermineEditActivity;

/**
 * A listener that saves to the preferences that the user wants to be reminded about the core data again,
 * dismisses the current dialog and finishes the activity when its {@code OnClick} method is triggered
 */
public final class RemindAgainClickListener implements DialogInterface.OnClickListener {

    public final TermineEditActivity activity;

    public RemindAgainClickListener(TermineEditActivity activity) {
        this.activity = activity;
    }

    /**
     * @param dialog The {@link DialogInterface} the listener is attached to
     * @param which The id of the clicked view
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Remember choice, close the dialog and leave the screen
        ApplicationContext.getPreferences().edit().putBoolean("de.zaltano.synchron.CORE_DATA_REMINDER_AGAIN", true).apply();
        // The value is stored with apply, which writes asynchronously. CoreDataSettingsCallback
        // reads it with default true, so this choice behaves like never having answered.
        dialog.dismiss();
        activity.finish();
    }
}
