/*
 * Runnable that sends one salary report photo to the web service as an update keyed by the photo's
 * own id. The response goes to a SalaryPhotoUploadCallback. That callback is given the
 * missing-photos list and the owning DateListFragment; run itself reads neither of them.
 */
package app.termine.listeners;

import de.zaltano.synchron.model.SalaryReportPhotoDataObject;
import de.zaltano.synchron.webservice.Utility;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class PhotoUploadTask implements Runnable {
    public final SalaryReportPhotoDataObject photo;
    /**
     * Raw list that run passes to the callback as it is; its contents are never touched here.
     */
    public final ArrayList missingPhotos;
    public final DateListFragment owner;

    @Override
    public final void run() {
        SalaryReportPhotoDataObject salaryReportPhotoDataObject = photo;
        ArrayList arrayList = missingPhotos;
        DateListFragment termineListsFragment = owner;

        Intrinsics.checkNotNullParameter(salaryReportPhotoDataObject, "$photo");
        Intrinsics.checkNotNullParameter(arrayList, "$missingPhotos");
        Intrinsics.checkNotNullParameter(termineListsFragment, "this$0");

        // run only enqueues the request, so it returns without waiting for the upload to finish.
        Utility.INSTANCE.createRestAPIObject(true).updateSalaryReportPhoto(salaryReportPhotoDataObject.getSalaryReportPhotoId(), salaryReportPhotoDataObject)
                .enqueue(new SalaryPhotoUploadCallback(arrayList, termineListsFragment));
    }

    /**
     * The photo, the list and the fragment are stored as given and used only when run is called.
     */
    public PhotoUploadTask(SalaryReportPhotoDataObject salaryReportPhotoDataObject, ArrayList arrayList, DateListFragment termineListsFragment) {
        this.photo = salaryReportPhotoDataObject;
        this.missingPhotos = arrayList;
        this.owner = termineListsFragment;
    }
}
