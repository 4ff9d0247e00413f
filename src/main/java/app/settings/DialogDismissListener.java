/*
 * Click listener that dismisses the dialog passed to it, whichever button was pressed.
 */
package app.settings;

import android.content.DialogInterface;

/** Listener, which dismisses the assigned dialog. */
public class DialogDismissListener implements DialogInterface.OnClickListener {
   public DialogDismissListener(SettingsFragment fragment) {
      super();
   }
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
