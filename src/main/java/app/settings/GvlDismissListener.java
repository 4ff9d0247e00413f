/*
 * Dialog button listener that only dismisses the dialog it is attached to; the activity passed to
 * the constructor is not kept.
 */
package app.settings;

import android.content.DialogInterface;

import de.zaltano.synchron.settings.SettingsGVLActivity;

public class GvlDismissListener implements DialogInterface.OnClickListener {

    public GvlDismissListener(SettingsGVLActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
