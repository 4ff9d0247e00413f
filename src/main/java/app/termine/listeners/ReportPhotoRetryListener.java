/*
 * Retry button for missing salary report photos. It dismisses the dialog, shows the fragment's
 * progress layout and hides the action bar. Then it starts a SalaryReportPhotoFillThread for the
 * first photo in the list, passing the whole list along.
 */
package app.termine.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.model.SalaryReportPhotoDataObject;

import java.util.ArrayList;

public final class ReportPhotoRetryListener implements DialogInterface.OnClickListener {
    public final DateListFragment fragment;
    public final ArrayList missingReportPhotos;

    public ReportPhotoRetryListener(DateListFragment fragment, ArrayList missingReportPhotos) {
        this.fragment = fragment;
        this.missingReportPhotos = missingReportPhotos;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DateListFragment fragment = this.fragment;
        ArrayList missingReportPhotos = this.missingReportPhotos;
        dialog.dismiss();
        RelativeLayout progressLayout = fragment.progressLayout;
        if (progressLayout != null) {
            // The progress layout shows while the uploads run.
            progressLayout.setVisibility(View.VISIBLE);
        }
        // The action bar is hidden here. SalaryPhotoUploadCallback shows it again once its list is
        // empty.
        SynchronMainActivity activity = (SynchronMainActivity) fragment.getActivity();
        if (activity != null) {
            androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        // upload starts with the first missing photo, the rest follow one by one
        Object firstItem = missingReportPhotos.get(0);
        // The list must hold at least one photo, or get(0) throws. The raw list is cast element by
        // element, so it has to contain only SalaryReportPhotoDataObject.
        SalaryReportPhotoDataObject missingPhoto = (SalaryReportPhotoDataObject) firstItem;
        (new SalaryReportPhotoFillThread(missingPhoto, fragment, missingReportPhotos)).start();
    }
}
