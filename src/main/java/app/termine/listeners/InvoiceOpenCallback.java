package app.termine.listeners;

import de.zaltano.synchron.webservice.Utility;
import android.content.Intent;

import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import de.zaltano.synchron.model.InvoiceDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Opens the loaded invoice in InvoiceEditActivity, marked both as an invoice and as a salary
 * report edit.
 */
public final class InvoiceOpenCallback implements Callback<InvoiceDataObject> {

    public final TermineEditActivity activity;

    /**
     * @param activity The listening activity
     */
    public InvoiceOpenCallback(TermineEditActivity activity) {
        this.activity = activity;
    }

    /**
     * @param call The call that was made
     * @param t The resulting error
     */
    @Override
    public void onFailure(Call<InvoiceDataObject> call, Throwable t) {
        // A network failure shows only the load error, and no screen is opened.
        activity.showLoadError();
    }

    /**
     * @param call The call that was made
     * @param response The resulting {@link Response}
     */
    @Override
    public void onResponse(Call<InvoiceDataObject> call, Response<InvoiceDataObject> response) {
        activity.hideLoading();
        if (response.isSuccessful()) {
            InvoiceDataObject invoice = response.body();

            Intent intent = new Intent(activity, InvoiceEditActivity.class);
            intent.putExtra("de.zaltano.synchron.IS_INVOICE", true);
            intent.putExtra("de.zaltano.synchron.SALARY_REPORT_EDIT", true);
            // The invoice travels as Gson JSON, which InvoiceEditActivity reads back.
            intent.putExtra("de.zaltano.synchron.INVOICE", Utility.INSTANCE.createGson(true, false).toJson(invoice));
            activity.startActivity(intent);
        } else {
            activity.handleErrorResponse(response);
        }
    }
}
