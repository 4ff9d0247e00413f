/*
 * Shared, stateless dialog button handler that only dismisses its dialog, whichever button was
 * pressed.
 */
package app.main;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

  public static final DismissDialogListener INSTANCE = new DismissDialogListener();

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
