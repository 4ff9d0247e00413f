/*
 * Handles the companies reply for one date in the list fragment. On success it flags each idle
 * company, appends the sesam companies and saves the merged list to the database. If the date's
 * company is in that list, it then asks whether to enable sesam. HTTP errors go to the fragment's
 * error handling, and transport failures go to its error display.
 */
package app.termine.listeners;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.webservice.ResponseObjects;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CompaniesResponseCallback implements Callback<ResponseObjects> {
    public final DateDataObject dateData;
    public final DateListFragment fragment;

    public CompaniesResponseCallback(DateListFragment dateListFragment, DateDataObject dateDataObject) {
        this.fragment = dateListFragment;
        this.dateData = dateDataObject;
    }

    @Override
    public void onResponse(Call<ResponseObjects> call, Response<ResponseObjects> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        DateListFragment.hideProgress(this.fragment);
        if (response.isSuccessful()) {
            if (response.body() != null) {
                ResponseObjects body = response.body();
                ArrayList idleCompanies = body == null ? null : body.getIdleCompanies();
                // A missing list is treated as empty, so the merge and the save still run.
                if (idleCompanies == null) {
                    idleCompanies = new ArrayList();
                }
                // Only the idle entries get setIdle(true); the sesam entries are appended
                // afterwards with their flag untouched.
                Iterator it = idleCompanies.iterator();
                while (it.hasNext()) {
                    ((CompanyDataObject) it.next()).setIdle(true);
                }
                ResponseObjects body2 = response.body();
                ArrayList sesamCompanies = body2 == null ? null : body2.getSesamCompanies();
                if (sesamCompanies == null) {
                    sesamCompanies = new ArrayList();
                }
                // idleCompanies now holds both groups with the idle ones first. For example, two
                // idle plus three sesam companies give five saved entries.
                idleCompanies.addAll(sesamCompanies);
                ApplicationContext.Companion.getDatabase().updateCompanies(idleCompanies);
                if (this.fragment.containsCompany(idleCompanies, this.dateData.getCompany())) {
                    this.fragment.askEnableSesam(this.dateData.getCompany(), idleCompanies);
                }
            }
        } else {
            DateListFragment.handleErrorResponse(this.fragment, response);
        }
    }

    @Override
    public void onFailure(Call<ResponseObjects> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        DateListFragment.showError(this.fragment);
    }
}
