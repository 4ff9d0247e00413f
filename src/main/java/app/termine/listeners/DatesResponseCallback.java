/*
 * Appends one page of dates to the list fragment and advances its loaded count by the page size.
 * The loading flag is cleared on success, on an HTTP error and on a failure alike.
 */
package app.termine.listeners;

import de.zaltano.synchron.model.DateDataObject;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DatesResponseCallback implements Callback<ArrayList<DateDataObject>> {
    public final DateListFragment fragment;

    public DatesResponseCallback(DateListFragment dateListFragment) {
        this.fragment = dateListFragment;
    }

    @Override
    public void onResponse(Call<ArrayList<DateDataObject>> call, Response<ArrayList<DateDataObject>> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        DateListFragment.hideProgress(this.fragment);
        if (response.isSuccessful()) {
            ArrayList idleDates = response.body();
            // A null body counts as an empty page: the count stays the same, the list is redrawn
            // and loading is cleared.
            if (idleDates == null) {
                idleDates = new ArrayList();
            }
            // loadedCount grows by each page's size, for example to 20 after a first page of 20,
            // then to 35 after a page of 15.
            this.fragment.loadedCount += idleDates.size();
            this.fragment.dates.addAll(idleDates);
            this.fragment.refreshList(this.fragment.dates);
            this.fragment.loading = false;
        } else {
            this.fragment.loading = false;
            DateListFragment.handleErrorResponse(this.fragment, response);
        }
    }

    @Override
    public void onFailure(Call<ArrayList<DateDataObject>> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        this.fragment.loading = false;
        DateListFragment.showError(this.fragment);
    }
}
