/*
 * Click handler for the report list that adds every report in the activity's full list to its
 * selection, skipping those already selected. It then redraws the full list and writes the new
 * selected total into the amount view, with two decimals and a euro suffix.
 */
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
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        for (SalaryReportDataObject report : activity.allReports) {
            // The contains check keeps the selection free of duplicates, so pressing the button a
            // second time adds nothing.
            if (!activity.selectedReports.contains(report)) activity.selectedReports.add(report);
        }

        activity.showReports(activity.allReports);
        TextView amountTextView = activity.selectedReportAmountTextView;
        if (amountTextView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSelectedReportAmoundTextView");
            throw null;
        }
        // The total is recomputed after the loop, so it reflects the complete new selection.
        UiHelper.formatWithSuffixToView(new Object[]{activity.totalSelectedAmount()}, 1, "%,.2f", "java.lang.String.format(format, *args)", "\u20ac", amountTextView);
    }
}
