package app.salaryreport.listeners;

import android.view.View;
import android.widget.TextView;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportListActivity;
import de.zaltano.synchron.model.SalaryReportDataObject;
import ui.helpers.UiHelper;

import java.util.ArrayList;

/**
 * a listener that clears the selected reports
 */
public final class ClearSelectionClickListener implements View.OnClickListener {

    public final SalaryReportListActivity activity;

    public ClearSelectionClickListener(SalaryReportListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        j.j.b.d_2.e(activity, "this$0");
        ArrayList<SalaryReportDataObject> selected = activity.selectedReports;
        // removeAll with the list itself empties it in place, so every holder of this same list
        // sees it empty.
        selected.removeAll(selected);
        activity.updateList(activity.reports);
        TextView amountTextView = activity.selectedReportAmountTextView;
        if (amountTextView == null) {
            j.j.b.d_2.k("mSelectedReportAmoundTextView");
            throw null;
        }
        // The total is recomputed after clearing; "%,.2f" turns 1234.5 into 1,234.50 in an English
        // locale, followed by the euro sign.
        UiHelper.formatWithSuffixToView(new Object[]{activity.calculateTotal()}, 1, "%,.2f", "java.lang.String.format(format, *args)", "\u20ac", amountTextView);
    }
}
