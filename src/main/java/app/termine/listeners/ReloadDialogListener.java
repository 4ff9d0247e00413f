/*
 * Dialog button handler that closes the dialog and then has the fragment load the salary report
 * photos again.
 */
package app.termine.listeners;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class ReloadDialogListener implements DialogInterface.OnClickListener {
    public final DateListFragment fragment;

    public ReloadDialogListener(DateListFragment dateListFragment) {
        this.fragment = dateListFragment;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        DateListFragment dateListFragment = this.fragment;
        Intrinsics.checkNotNullParameter(dateListFragment, "this$0");
        // The dialog is dismissed first, so it is gone before the load begins.
        arg0.dismiss();
        DateListFragment.loadSalaryReportPhotos(dateListFragment);
    }
}
