/*
 * Retrofit callback for a delete request that reports back through the view holder's fragment and
 * the host activity. A successful response logs and finishes the activity. An unsuccessful HTTP
 * response goes to the activity's error handler. A transport failure shows the fragment's error
 * state.
 */
package app.payment.listeners;

import android.util.Log;

import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * callback for the delete payment request
 */
public final class InvoiceDeleteCallback implements Callback<okhttp3.ResponseBody> {
    public final PaymentYearFragment.MonthListAdapter.PaymentListAdapter.PaymentViewHolder presenter;
    public final InvoiceSalaryReportYearPageViewActivity activity;

    public InvoiceDeleteCallback(PaymentYearFragment.MonthListAdapter.PaymentListAdapter.PaymentViewHolder presenter, InvoiceSalaryReportYearPageViewActivity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
        // Progress is hidden before the status check, so it disappears for both successful and
        // error responses.
        this.presenter.fragment.hideProgress();
        if (response.isSuccessful()) {
            String str = "payment deleted";
            Log.i(str, "PAYMENT");
            // Finishing the activity closes the year page once the server confirms the deletion.
            this.activity.finish();
            return;
        }
        this.activity.handleErrorResponse(response);
    }

    @Override
    public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
        this.presenter.fragment.showError();
        // The throwable is checked for null before its stack trace is printed.
        if (t != null) {
            t.printStackTrace();
        }
    }
}
