/*
 * Shared, stateless handler for the neutral button of the no-matchings dialog; a click only
 * dismisses that dialog, so the single INSTANCE can be reused.
 */
package app.gvl;

import android.content.DialogInterface;

import de.zaltano.synchron.gvl.GVLMatchingsActivity;

public final class ClosePromptListener implements DialogInterface.OnClickListener {
  public static final ClosePromptListener INSTANCE = new ClosePromptListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    int infoMenuId = GVLMatchingsActivity.infoMenuId;
    dialog.dismiss();
  }
}
