package app.termine.listeners;

import android.util.Log;

import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.model.RoleDataObject;
import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.helpers.UiHelper;

/**
 * Loads the date being edited. When duplicating, it strips what belongs to the source date before
 * the views are filled.
 */
public final class DateLoadCallback implements Callback<DateDataObject> {

    public final TermineEditActivity activity;

    /**
     * @param activity Reference to the listening activity
     */
    public DateLoadCallback(TermineEditActivity activity) {
        this.activity = activity;
    }

    /**
     * @param call The call that was made
     * @param t The resulting error
     */
    @Override
    public void onFailure(Call<DateDataObject> call, Throwable t) {
        activity.showLoadError();
        t.printStackTrace();
    }

    /**
     * @param call The call that was made
     * @param response The resulting {@link Response}
     */
    @Override
    public void onResponse(Call<DateDataObject> call, Response<DateDataObject> response) {
        activity.hideLoading();
        if (response.isSuccessful()) {
            Log.d("TermineEditActivity", "GOT DATE");
            activity.date = response.body();
            // A null body leaves activity.date null and fills no views.
            if (activity.date != null) { // Store the hash of the loaded date
                // The hash is taken before the duplicate reset below, so it describes the date as
                // loaded, not the altered copy.
                activity.initialHash = activity.computeDateHash(activity.date);

                if (activity.isDuplicating) {
                    // Reset id to -1 for the duplicate
                    activity.date.setDateId(-1);

                    // Give the salaries new negative ids, clear their logs and reset their invoice or salary report ids
                    for (Iterator<ProductionDataObject> it = UiHelper.productionIterator(activity.date); it.hasNext(); ) {
                        ProductionDataObject p = it.next();
                        for (RoleDataObject r : p.getRoles()) {
                            int salaryCount = (r.getSalaries() != null) ? r.getSalaries().size() : 0;
                            for (int i = 0; i < salaryCount; i++) {
                                SalaryDataObject s = (r.getSalaries() != null) ? r.getSalaries().get(i) : new ArrayList<SalaryDataObject>().get(i);
                                // Each id becomes minus (role id times 100 plus the index). For
                                // role 7, the third salary gets -702. Math.abs keeps the result at
                                // or below zero.
                                s.setSalaryId(-(Math.abs(r.getRoleId()) * 100 + i));
                                s.setEditable(true);
                                s.setLogs(new ArrayList<>());
                                // A freelance salary loses its invoice link and any other salary
                                // loses its salary report link. Only one of the two is reset.
                                if (s.getBillingTypeFreelance())
                                    s.setInvoiceId(0);
                                else
                                    s.setSalaryReportId(0);
                            }
                        }
                    }

                    // Reset note, delete attached photos and voicemails
                    activity.date.setNote(null);
                    activity.date.setDispophotos(new ArrayList<>());
                    activity.date.setVoicemails(new ArrayList<>());

                    // Default times are applied only when not duplicating the original; otherwise
                    // the loaded times stay.
                    if (!activity.isDuplicateOriginal) {
                        activity.initDefaultTimes();
                    }
                }

                // Set all the view data
                activity.populateViews();

                activity.loadAccountStatus();
            }
        } else {
            activity.handleErrorResponse(response);
        }
    }

}
