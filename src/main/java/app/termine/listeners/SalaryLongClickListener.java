/*
 * Long-click handler that shows the activity's item options dialog for one salary entry, with type
 * code 4 and that entry's salary id.
 */
package app.termine.listeners;

import android.view.View;

import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SalaryLongClickListener implements View.OnLongClickListener {
    public final TermineEditActivity activity;
    public final SalaryDataObject salary;

    /**
     * Each salary row gets its own instance that holds its entry.
     */
    public SalaryLongClickListener(TermineEditActivity termineEditActivity, SalaryDataObject salaryDataObject) {
        this.activity = termineEditActivity;
        this.salary = salaryDataObject;
    }

    @Override
    public final boolean onLongClick(View v) {
        TermineEditActivity termineEditActivity = this.activity;
        SalaryDataObject salaryDataObject = this.salary;
        Intrinsics.checkNotNullParameter(termineEditActivity, "this$0");
        Intrinsics.checkNotNullParameter(salaryDataObject, "$salaryData");
        termineEditActivity.createItemOptionsDialog(4, salaryDataObject.getSalaryId()).show();
        // true consumes the event, so the view does not also perform a plain click.
        return true;
    }
}
