/*
 * Runnable that calls setDataIfNew on each photo of one salary report and then posts an
 * UpdateSalaryReportTask for that report to the group activity.
 */
package app.salaryreport.listeners;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;
import de.zaltano.synchron.model.SalaryReportDataObject;
import de.zaltano.synchron.model.SalaryReportPhotoDataObject;

import java.util.Iterator;

public final class LoadPhotosRunnable implements Runnable {
    public final SalaryReportGroupActivity activity;
    public final SalaryReportDataObject report;

    public LoadPhotosRunnable(SalaryReportGroupActivity activity, SalaryReportDataObject report) {
        this.activity = activity;
        this.report = report;
    }

    @Override
    public final void run() {
        SalaryReportGroupActivity this$0 = this.activity;
        SalaryReportDataObject report = this.report;

        // The photos list is walked in order, and each element is cast to
        // SalaryReportPhotoDataObject.
        Iterator photos = report.getPhotos().iterator();
        while(photos.hasNext()) {
            SalaryReportPhotoDataObject salaryReportPhotoDataObj = (SalaryReportPhotoDataObject)photos.next();
            salaryReportPhotoDataObj.setDataIfNew();
        }

        // Posted through runOnUiThread, so the update runs on the UI thread after the whole loop
        // has finished, whichever thread ran the loop.
        this$0.runOnUiThread(new UpdateSalaryReportTask(report, this.activity));
    }
}
