/*
 * A long press on a salary opens the item options dialog for action type 4 with that salary's id.
 */
package app.termine.listeners;

import android.view.View;

import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SalaryOptionsLongClickListener implements View.OnLongClickListener {
    public final TermineEditActivity activity;
    /**
     * The salary bound when the view was built; only its id is used.
     */
    public final SalaryDataObject salaryData;

    @Override
    public final boolean onLongClick(View view) {
        TermineEditActivity activity = this.activity;
        SalaryDataObject salaryData = this.salaryData;

        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(salaryData, "$salaryData");

        // Type 4 with a salary id is the pair that DeleteConfirmListener turns into toggle, open
        // or delete, depending on the button index.
        activity.createItemOptionsDialog(4, salaryData.getSalaryId()).show();

        // Returning true consumes the long press, so no regular click follows.
        return true;
    }

    public SalaryOptionsLongClickListener(TermineEditActivity salaryReportGroupIdetailsActivity, SalaryDataObject salaryData) {
        this.activity = salaryReportGroupIdetailsActivity;
        this.salaryData = salaryData;
    }
}
