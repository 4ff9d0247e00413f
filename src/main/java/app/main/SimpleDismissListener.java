/*
 * Singleton dialog button handler whose only action is to dismiss the dialog, regardless of the
 * button clicked.
 */
package app.main;

import android.content.DialogInterface;

public final class SimpleDismissListener implements DialogInterface.OnClickListener {

  public static final SimpleDismissListener INSTANCE = new SimpleDismissListener();

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
