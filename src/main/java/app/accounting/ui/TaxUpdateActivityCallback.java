/*
 * Retrofit callback for a request started from an InvoiceAdapter. A 2xx response finishes the
 * given activity, any other response goes to the activity's error handling, and a network failure
 * makes the adapter's fragment call showError.
 */
package app.accounting.ui;

import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TaxUpdateActivityCallback implements Callback<okhttp3.ResponseBody> {
    public final InvoiceSalaryReportYearPageViewActivity activity;

    public final SalaryReportYearFragment.MonthAdapter.InvoiceAdapter presenter;

    public TaxUpdateActivityCallback(SalaryReportYearFragment.MonthAdapter.InvoiceAdapter presenter, InvoiceSalaryReportYearPageViewActivity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
        // The indicator is cleared first, so both response branches leave the screen without
        // loading.
        this.presenter.fragment.hideLoading();
        if (response.isSuccessful()) {
            this.activity.finish();
        } else {
            this.activity.handleErrorResponse(response);
        }

    }

    @Override
    public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
        this.presenter.fragment.showError();
        if (t != null) {
            t.printStackTrace();
        }

    }
}
