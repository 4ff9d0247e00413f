/*
 * Retrofit callback for the year pager activity that fills the pager from a generic list response.
 * On success, the activity's delegate parses the response with parseBonuses. The result is
 * reversed in place, stored as yearObjects, and then setupPager is called. Error responses and
 * transport failures go to the activity's error handlers.
 */
package app.accounting.ui;

import android.view.View;

import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class YearPageCallback implements Callback<ArrayList<Object>> {
    public final InvoiceSalaryReportYearPageViewActivity activity;

    @Override
    public void onResponse(Call<ArrayList<Object>> call, Response<ArrayList<Object>> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // The progress layout is hidden for both successful and error responses.
        this.activity.getProgressLayout().setVisibility(View.GONE);

        if (response.isSuccessful()) {
            SalaryReportDelegate delegate = this.activity.delegate;
            // The delegate must be set before the response arrives, or this throws an
            // uninitialized-property error.
            if (delegate == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDelegate");
                throw null;
            }

            List<Object> parseBonuses = delegate.parseBonuses(response);
            // The parsed list must be mutable, because Collections.reverse changes it in place.
            // For example, [A, B, C] is stored as [C, B, A].
            Collections.reverse(parseBonuses);
            Intrinsics.checkNotNullParameter(parseBonuses, "<set-?>");
            this.activity.yearObjects = parseBonuses;
            this.activity.setupPager();
        } else {
            this.activity.handleErrorResponse(response);
        }
    }

    @Override
    public void onFailure(Call<ArrayList<Object>> call, Throwable th) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(th, "t");
        this.activity.handleUnknownError();
        th.printStackTrace();
    }

    public YearPageCallback(InvoiceSalaryReportYearPageViewActivity invoiceSalaryReportYearPageViewActivity) {
        super();
        this.activity = invoiceSalaryReportYearPageViewActivity;
    }
}
