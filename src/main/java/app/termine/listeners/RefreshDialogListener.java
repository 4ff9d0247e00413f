/*
 * Neutral button of the dispo-photo success dialog. It dismisses the dialog, then loads the salary
 * report photos as the next step.
 */
package app.termine.listeners;

import android.content.DialogInterface;

public final class RefreshDialogListener implements DialogInterface.OnClickListener {

    public final DateListFragment fragment;

    public RefreshDialogListener(DateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DateListFragment fragment = this.fragment;
        dialog.dismiss();
        DateListFragment.loadSalaryReportPhotos(fragment);
    }
}
