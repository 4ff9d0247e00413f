/*
 * Prepares and sends the activity's date to the web service. For every production that is not a
 * series, it sets each salary log's episode to null. It then enqueues the submit call with
 * DateSaveCallback as the callback and logs the date as JSON.
 */
package app.termine.listeners;

import android.util.Log;

import de.zaltano.synchron.model.LogDataObject;
import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.model.RoleDataObject;
import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.webservice.Utility;

import java.util.ArrayList;
import java.util.Iterator;

import ui.helpers.UiHelper;

public final class SubmitDateRunnable implements Runnable {
    public final TermineEditActivity activity;

    public SubmitDateRunnable(TermineEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Episodes are cleared from the salary logs of non-series productions before submitting
        Iterator<ProductionDataObject> it = UiHelper.productionIterator(activity.date);
        while (it.hasNext()) {
            ProductionDataObject next = it.next();
            // Series productions are skipped entirely, so their logs keep their episodes.
            if (!next.isSeries()) {
                for (RoleDataObject roleDataObject : next.getRoles()) {
                    ArrayList<SalaryDataObject> salaries = roleDataObject.getSalaries();
                    // A role with no salary list gets a local empty list, so the loop runs zero
                    // times. The role itself is not changed.
                    if (salaries == null) {
                        salaries = new ArrayList<>();
                    }
                    Iterator<SalaryDataObject> it2 = salaries.iterator();
                    while (it2.hasNext()) {
                        ArrayList<LogDataObject> logs = it2.next().getLogs();
                        // Null log lists are handled the same way, so a salary without logs is
                        // simply passed over.
                        if (logs == null) {
                            logs = new ArrayList<>();
                        }
                        Iterator<LogDataObject> it3 = logs.iterator();
                        while (it3.hasNext()) {
                            // The episode is cleared on the shared log objects, so the change is
                            // also visible in activity.date after submitting.
                            it3.next().setEpisode(null);
                        }
                    }
                }
            }
        }
        // The call runs asynchronously; its result goes to DateSaveCallback, not back to this
        // runnable.
        Utility.INSTANCE.createRestAPIObject(true).submitDateDetails(activity.date).enqueue(new DateSaveCallback(activity));
        // The JSON is built after enqueueing, from the same date object already cleared of
        // episodes.
        Log.d("TermineEditActivity", "date submit: " + Utility.INSTANCE.createGson(true, false).toJson(activity.date));
    }
}
