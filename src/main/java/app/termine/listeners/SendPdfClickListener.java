package app.termine.listeners;

import android.content.DialogInterface;
import android.view.View;

import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.webservice.RestAPI;
import de.zaltano.synchron.webservice.Utility;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * A dialog button that asks the server to send the PDF to the date's company. The screen closes
 * once that succeeds.
 */
public final class SendPdfClickListener implements DialogInterface.OnClickListener {

    public final TermineEditActivity activity;
    public final DateDataObject dateObject;

    /**
     * @param activity The listening activity
     * @param dateObject The {@link DateDataObject} for this event
     */
    public SendPdfClickListener(TermineEditActivity activity, DateDataObject dateObject) {
        this.activity = activity;
        this.dateObject = dateObject;
    }

    /**
     * @param dialog The {@link DialogInterface} the listener is attached to
     * @param which The id of the clicked view
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.progressOverlay.setVisibility(View.VISIBLE);

        RestAPI apiService = Utility.INSTANCE.createRestAPIObject(true);
        // Needs dateObject to have a company, because its id is read here without a null check.
        Call<ResponseBody> call = apiService.getSendPdfManualToCompanyFromCoreDataApi(dateObject.getCompany().getCompanyId());
        call.enqueue(new FinishOnResponseCallback(activity));
    }
}
