/*
 * Retrofit callback that turns the company salary list response into the activity's sectioned,
 * fast-scrolling list. On success, the activity's delegate parses the response into section
 * objects and the callback stores them. It then binds the RecyclerView with a vertical layout
 * manager and a CompanySectionAdapter. Only for a SalaryReportAdapterDelegate does it also add a
 * section scroll listener and request sum data for all sections. Error responses and failures go
 * to the activity's error display methods.
 */
package app.accounting.ui;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import app.salaryreport.listeners.SalaryReportAdapterDelegate;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportCompanyListActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SalaryCompanyListCallback implements Callback<ArrayList<Object>> {
    /**
     * Activity whose state this callback reads and writes: mDelegate, companySectionObjects,
     * fastScrollRecyclerView and reportPending.
     */
    public final InvoiceSalaryReportCompanyListActivity activity;

    @Override
    public void onResponse(Call<ArrayList<Object>> call, Response<ArrayList<Object>> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Runs before the success check, so the progress indicator disappears for both successful
        // and error responses.
        this.activity.hideProgress();

        if (response.isSuccessful()) {
            Log.d("RESPONSE", String.valueOf(response.body()));
            InvoiceSalaryReportCompanyListActivity activity = this.activity;
            SalaryReportDelegate delegate = activity.mDelegate;
            // mDelegate must be assigned before the response arrives; otherwise this throws an
            // uninitialized-property error.
            if (delegate == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDelegate");
                throw null;
            }
            // Parsing is left to the delegate, so this callback serves any SalaryReportDelegate
            // implementation.
            activity.companySectionObjects = delegate.parseSalaries(response);
            activity = this.activity;
            // This same list is passed to the adapter, to the scroll listener and to the index
            // loop below.
            List sections = activity.companySectionObjects;
            View findViewById = activity.findViewById(R.id.fastListRecyclerView);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.fastListRecyclerView)");
            // The view is looked up again on each successful response and stored in the activity,
            // replacing any earlier reference.
            activity.fastScrollRecyclerView = (FastScrollRecyclerView) findViewById;
            // false means items are not laid out in reverse.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            RecyclerView recyclerView = activity.fastScrollRecyclerView;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                throw null;
            }
            recyclerView.setLayoutManager(layoutManager);
            SalaryReportDelegate adapterDelegate = activity.mDelegate;
            if (adapterDelegate == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDelegate");
                throw null;
            }
            InvoiceSalaryReportCompanyListActivity.CompanySectionAdapter adapter =
                    new InvoiceSalaryReportCompanyListActivity.CompanySectionAdapter(sections, adapterDelegate);
            FastScrollRecyclerView recyclerView2 = activity.fastScrollRecyclerView;
            if (recyclerView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                throw null;
            }
            recyclerView2.setAdapter(adapter);
            SalaryReportDelegate scrollDelegate = activity.mDelegate;
            if (scrollDelegate == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDelegate");
                throw null;
            }
            // Scroll tracking and sum loading apply only to adapter delegates; any other delegate
            // gets the plain list.
            if (scrollDelegate instanceof SalaryReportAdapterDelegate) {
                RecyclerView recyclerView3 = activity.fastScrollRecyclerView;
                if (recyclerView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                    throw null;
                }
                recyclerView3.addOnScrollListener(new InvoiceSalaryReportCompanyListActivity.SectionScrollListener(sections, activity));
                // reportPending stops sums from being requested again. It is set before the load
                // starts, so a later response skips this block.
                if (!activity.reportPending) {
                    SalaryReportDelegate reportDelegate = activity.mDelegate;
                    if (reportDelegate == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mDelegate");
                        throw null;
                    }
                    if (reportDelegate instanceof SalaryReportAdapterDelegate) {
                        activity.reportPending = true;
                        // indexes of all sections
                        ArrayList<Integer> arrayList = new ArrayList<>();
                        int size = sections.size();
                        // Builds the indexes 0 to size-1. Three sections give [0, 1, 2], and an
                        // empty section list gives an empty request.
                        for (int index = 0; index < size; index++) {
                            arrayList.add(Integer.valueOf(index));
                        }
                        FastScrollRecyclerView fastScrollRecyclerView = activity.fastScrollRecyclerView;
                        if (fastScrollRecyclerView != null) {
                            activity.loadSumDataForIndexes(arrayList, fastScrollRecyclerView);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                            throw null;
                        }
                    }
                }
            }
        } else {
            // Non-successful responses go to the activity's static error helper, and no list is
            // built.
            InvoiceSalaryReportCompanyListActivity.showResponseError(this.activity, response);
        }
    }

    @Override
    public void onFailure(Call<ArrayList<Object>> call, Throwable th) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(th, "t");
        // Transport failures, such as no connection or a body that cannot be converted, show a
        // generic error and log the stack trace.
        this.activity.showUnknownError();
        th.printStackTrace();
    }

    public SalaryCompanyListCallback(InvoiceSalaryReportCompanyListActivity invoiceSalaryReportCompanyListActivity) {
        super();
        this.activity = invoiceSalaryReportCompanyListActivity;
    }
}
