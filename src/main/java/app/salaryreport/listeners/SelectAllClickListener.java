package app.salaryreport.listeners;

import android.view.View;
import android.widget.TextView;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportListActivity;
import de.zaltano.synchron.model.SalaryReportDataObject;
import ui.helpers.UiHelper;

/**
 * a listener that will add all displayed reports to the selected reports
 */
public final class SelectAllClickListener implements View.OnClickListener {

    public final SalaryReportListActivity activity;

    public SelectAllClickListener(SalaryReportListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        j.j.b.d_2.e(activity, "this$0");
        // Every displayed report is added to the selection, then the list and total are redrawn.
        for (SalaryReportDataObject report : activity.reports) {
            activity.selectedReports.add(report);
        }

        activity.updateList(activity.reports);
        TextView amountTextView = activity.selectedReportAmountTextView;
        // If the amount view is null, the call ends with a NullPointerException.
        if (amountTextView == null) {
            j.j.b.d_2.k("mSelectedReportAmoundTextView");
            throw null;
        }
        // The format "%,.2f" alone turns 1234.5 into 1,234.50 in an English locale; the euro sign
        // is the suffix.
        UiHelper.formatWithSuffixToView(new Object[]{activity.calculateTotal()}, 1, "%,.2f", "java.lang.String.format(format, *args)", "\u20ac", amountTextView);
    }
}
