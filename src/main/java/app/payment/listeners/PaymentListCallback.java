/*
 * Retrofit callback for a request that returns a list of payments. On success it hides the
 * fragment's progress indicator and puts a vertical PaymentListAdapter for the returned payments
 * into the given recycler view. It then scrolls the fragment's own recycler view to position - 1.
 * Unsuccessful responses go to the activity's error handler, and transport failures show the
 * fragment's error state.
 */
package app.payment.listeners;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity;
import de.zaltano.synchron.model.PaymentDataObject;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the payments into the recycler view and scrolls to the requested position.
 */
public final class PaymentListCallback implements Callback<ArrayList<PaymentDataObject>> {
    public final PaymentYearFragment.MonthListAdapter adapter;
    public final
    InvoiceSalaryReportYearPageViewActivity activity;
    public final
    int position;

    /**
     * Recyclerview for displaying payments
     */
    public final RecyclerView view;
    /**
     * Used only for getting the context...
     */
    public final
    ViewGroup parent;

    @Override
    public void onFailure(Call<ArrayList<PaymentDataObject>> call, Throwable throwable) {
        // Retrofit calls this for network or conversion failures, not for HTTP error codes, which
        // arrive in onResponse instead.
        Intrinsics.checkNotNullParameter(call, "call");
        adapter.fragment.showError();
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call<ArrayList<PaymentDataObject>> call, Response<ArrayList<PaymentDataObject>> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Progress is hidden before the success check, so it stops for successful and error
        // responses alike.
        adapter.fragment.hideProgress();
        if (response.isSuccessful()) {
            // A successful response with no body leaves the list as it was and reports no error.
            if (response.body() != null) {
                ArrayList<PaymentDataObject> payments = response.body();

                Context context = parent.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "parent.context");
                Intrinsics.checkNotNull(payments);
                PaymentYearFragment paymentYearFragment = adapter.fragment;

                // Vertical, not reversed.
                view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                // Each response builds a fresh adapter holding the returned list, replacing any
                // earlier adapter on this view.
                view.setAdapter(new PaymentYearFragment.MonthListAdapter.PaymentListAdapter(payments, paymentYearFragment));

                RecyclerView.LayoutManager layoutManager = adapter.fragment.getRecyclerView().getLayoutManager();
                Intrinsics.checkNotNull(layoutManager);
                // position is treated as one-based here: a position of 3 scrolls to index 2.
                layoutManager.scrollToPosition(position - 1);
            }
        } else {
            // Non-successful HTTP codes are passed with the full response to the activity's
            // handler.
            activity.handleErrorResponse(response);
        }
    }

    public PaymentListCallback(PaymentYearFragment.MonthListAdapter monthAdapter, RecyclerView recyclerView, ViewGroup viewgroup, int position, InvoiceSalaryReportYearPageViewActivity activity) {
        this.adapter = monthAdapter;
        this.view = recyclerView;
        this.parent = viewgroup;
        this.position = position;
        this.activity = activity;
    }
}
