/*
 * Retrofit callback that fills a month's RecyclerView with invoice rows once the list request
 * answers. The MonthAdapter that queued it supplies the parser, the year data and the fragment,
 * and the activity handles non-2xx responses. On network failure it only asks the fragment to show
 * an error.
 */
package app.accounting.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class InvoiceSalaryReportCallback implements Callback<ArrayList<Object>> {
    public final InvoiceSalaryReportYearPageViewActivity activity;
    public final SalaryReportYearFragment.MonthAdapter presenter;
    public final RecyclerView recyclerView;
    public final Object selectedMonth;

    public final ViewGroup parent;



    public InvoiceSalaryReportCallback(SalaryReportYearFragment.MonthAdapter presenter,  RecyclerView recyclerView, ViewGroup parent, Object selectedMonth, InvoiceSalaryReportYearPageViewActivity activity) {
        this.presenter = presenter;
        this.recyclerView = recyclerView;
        this.parent = parent;
        this.selectedMonth = selectedMonth;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ArrayList<Object>> call, Response<ArrayList<Object>> response) {
        // Loading is hidden before the success check, so both a 2xx and an error response end the
        // loading state.
        this.presenter.fragment.hideLoading();
        if (response.isSuccessful()) {
            // The presenter's delegate turns the raw response into the row list. The adapter below
            // is built from this parsed list, not from the body directly.
            List<Object> objectList = this.presenter.delegate.parseTaxes(response);
            SalaryReportYearFragment.MonthAdapter monthAdapter = this.presenter;
            RecyclerView recyclerView = this.recyclerView;
            // The context is taken from the parent view, and the same context goes to both the
            // layout manager and the new adapter.
            Context context = this.parent.getContext();
            Object selectedMonth = this.selectedMonth;
            // A vertical, non-reversed list. The layout manager is set before the adapter, so the
            // RecyclerView can lay out rows as soon as it has data.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // Each response replaces the previous adapter with a new InvoiceAdapter that carries
            // the selected month, the year data and the fragment, so its own requests can report
            // back.
            recyclerView.setAdapter(new SalaryReportYearFragment.MonthAdapter.InvoiceAdapter(objectList, monthAdapter.delegate, selectedMonth, monthAdapter.yearDataObject, context, monthAdapter.fragment));
        } else {
            // Non-2xx responses go to the activity and leave the RecyclerView unchanged.
            activity.handleErrorResponse(response);
        }

    }

    @Override
    public void onFailure(Call<ArrayList<Object>> call, Throwable t) {
        this.presenter.fragment.showError();
        if (t != null) {
            t.printStackTrace();
        }

    }
}
