package app.gvl;

import android.content.DialogInterface;

/**
 * Dismisses the dialog informing the user about the comfort package
 */
public class ComfortPackageDialogListener implements DialogInterface.OnClickListener {

  public ComfortPackageDialogListener(GvlMatchingsFragment fragment) {

  }

  /**
   * Only dismisses; hasComfortPackage and the buttons are left unchanged.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
