/*
 * Skip button for missing report photos. It dismisses the dialog and calls loadDates(0, 20), the
 * same call SalaryPhotoUploadCallback makes after a final failed upload.
 */
package app.termine.listeners;

import android.content.DialogInterface;

public final class ReportPhotoSkipListener implements DialogInterface.OnClickListener {
    public final DateListFragment fragment;

    public ReportPhotoSkipListener(DateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DateListFragment fragment = this.fragment;
        dialog.dismiss();
        fragment.loadDates(0, 20);
    }
}
