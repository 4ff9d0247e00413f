/*
 * Item handler for the tax rate dialog. The tapped index picks an entry from the unsuffixed rate
 * strings, which is parsed as an integer and stored as the report's MwSt tax. The rate label then
 * shows the stored value with a percent sign, the activity recalculates MwSt, and the dialog is
 * closed.
 */
package app.salaryreport.listeners;

import android.content.DialogInterface;
import android.widget.TextView;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;
import de.zaltano.synchron.model.SalaryReportDataObject;

import java.util.Arrays;

/**
 * a listener that will set the tax rate of the [SalaryReport]
 */
public final class TaxRateSelectListener implements DialogInterface.OnClickListener {

    public final SalaryReportEditActivity activity;
    /**
     * Same order as the dialog items, so the dialog's which index selects the matching rate;
     * entries must be plain integer strings for parseInt.
     */
    public final String[] itemStrings;

    public TaxRateSelectListener(SalaryReportEditActivity activity, String[] itemStrings) {
        this.activity = activity;
        this.itemStrings = itemStrings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemStrings, "$itemstrings");
        SalaryReportDataObject report = activity.salaryReport;
        String rate = itemStrings[which];
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rate, "itemstrings[which]");
        report.setMwStTax(Integer.parseInt(rate));
        TextView mwStTextView = activity.mwStTextView;
        if (mwStTextView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSalaryReportMwStTextView");
            throw null;
        } else {
            // A doubled percent prints a literal percent sign, so a stored rate of 7 is shown as 7
            // %.
            String format = "%s %%";
            Object[] args = new Object[]{String.valueOf(activity.salaryReport.getMwStTax())};
            String text = String.format(format, Arrays.copyOf(args, args.length));
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
            mwStTextView.setText(text);
            // calculateMwSt runs only after the new tax is stored on the report, so it works with
            // the chosen rate.
            activity.calculateMwSt();
            dialog.dismiss();
        }
    }
}
