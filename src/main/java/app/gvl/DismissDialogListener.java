/*
 * Stateless click handler whose only effect is to dismiss the dialog it is attached to, so the
 * single INSTANCE can be shared between dialogs.
 */
package app.gvl;

import android.content.DialogInterface;

import de.zaltano.synchron.gvl.GVLMatchingsActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
  public static final DismissDialogListener INSTANCE = new DismissDialogListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    int defaultId = GVLMatchingsActivity.MatchingsAdapter.defaultViewType;
    dialog.dismiss();
  }
}
