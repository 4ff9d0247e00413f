/*
 * Dismisses the question dialog, shows loading, and queues the request that sends the core data
 * PDF to the date's company, with CoreDataSendCallback handling the reply.
 */
package app.termine.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.webservice.Utility;

/** "Senden" in the core data question: sends the core data sheet to the date's company. */
public final class OpenCompanyClickListener implements DialogInterface.OnClickListener {
    public final TermineEditActivity activity;
    public final DateDataObject dateObject;

    public OpenCompanyClickListener(TermineEditActivity activity, DateDataObject dateObject) {
        this.activity = activity;
        this.dateObject = dateObject;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.showLoading();
        // The date must have a company here; a null company would throw before the request is
        // queued.
        Utility.INSTANCE.createRestAPIObject(true).getSendPdfToCompanyFromCoreDataApi(dateObject.getCompany().getCompanyId())
                .enqueue(new CoreDataSendCallback(activity, dateObject));
    }
}
