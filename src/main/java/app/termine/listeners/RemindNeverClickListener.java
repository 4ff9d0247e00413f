package app.termine.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.termine.TermineEditActivity;

/**
 * A listener that saves to the preferences that the user does not want to be reminded about the core data again,
 * dismisses the current dialog and finishes the activity when its {@code OnClick} method is triggered
 */
public final class RemindNeverClickListener implements DialogInterface.OnClickListener {

    public final TermineEditActivity activity;

    public RemindNeverClickListener(TermineEditActivity activity) {
        this.activity = activity;
    }

    /**
     * @param dialog The {@link DialogInterface} the listener is attached to
     * @param which The id of the clicked view
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Remember choice, close the dialog and leave the screen
        ApplicationContext.getPreferences().edit().putBoolean("de.zaltano.synchron.CORE_DATA_REMINDER_AGAIN", false).apply();
        // Storing false makes CoreDataSettingsCallback finish the screen directly next time
        // instead of asking. apply writes asynchronously, so the value may be stored after finish.
        dialog.dismiss();
        activity.finish();
    }
}
