/*
 * Retrofit callback for the per-year payment request of the year pager activity. On success it
 * reverses the returned list in place, stores it as the activity's yearObjects and then calls
 * setupPager. An error response or a network failure goes to the activity's error handlers
 * instead.
 */
package app.accounting.ui;

import android.view.View;

import java.util.Collections;
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity;
import de.zaltano.synchron.model.PaymentPerYearDataObject;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PaymentPerYearCallback implements Callback<ArrayList<PaymentPerYearDataObject>> {
    public final InvoiceSalaryReportYearPageViewActivity activity;

    @Override
    public void onResponse(Call<ArrayList<PaymentPerYearDataObject>> call, Response<ArrayList<PaymentPerYearDataObject>> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        // It is hidden before the success check.
        this.activity.getProgressLayout().setVisibility(View.GONE);
        if (response.isSuccessful()) {
            ArrayList<PaymentPerYearDataObject> arrayList = response.body();
            // A successful response with no body fails here with a null-pointer error rather than
            // producing an empty pager.
            Intrinsics.checkNotNull(arrayList);
            // The reversal works in place on the body list, and that same list is what the
            // activity keeps. For example, [A, B, C] is stored as [C, B, A].
            Collections.reverse(arrayList);
            Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
            this.activity.yearObjects = arrayList;
            this.activity.setupPager();
        } else {
            // Error responses leave yearObjects and the pager unchanged.
            this.activity.handleErrorResponse(response);
        }
    }

    @Override
    public void onFailure(Call<ArrayList<PaymentPerYearDataObject>> call, Throwable th) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(th, "t");
        this.activity.handleUnknownError();
        th.printStackTrace();
    }

    public PaymentPerYearCallback(InvoiceSalaryReportYearPageViewActivity invoiceSalaryReportYearPageViewActivity) {
        super();
        this.activity = invoiceSalaryReportYearPageViewActivity;
    }
}
