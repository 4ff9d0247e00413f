/*
 * Click handler for the report list. It empties the activity's selection and redraws the full
 * report list. It then writes the new selected total into the amount view, formatted with two
 * decimals and a euro suffix.
 */
package app.salaryreport.listeners;

import android.view.View;
import android.widget.TextView;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportListActivity;
import ui.helpers.UiHelper;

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
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        // Removing the list from itself clears every entry, and this runs before
        // totalSelectedAmount is called, so the total shown is taken from an empty selection.
        activity.selectedReports.removeAll(activity.selectedReports);
        activity.showReports(activity.allReports);
        TextView amountTextView = activity.selectedReportAmountTextView;
        if (amountTextView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSelectedReportAmoundTextView");
            throw null;
        }
        // The pattern %,.2f groups thousands and keeps two decimals; in an English locale 1234.5
        // becomes 1,234.50.
        UiHelper.formatWithSuffixToView(new Object[]{activity.totalSelectedAmount()}, 1, "%,.2f", "java.lang.String.format(format, *args)", "\u20ac", amountTextView);
    }
}
