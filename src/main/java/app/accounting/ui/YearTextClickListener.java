/*
 * Click handler for a year tab label. It finds which entry of the activity's year list has that
 * label and moves the pager to it. For each year object it rebuilds the label, with padding that
 * depends on the activity's delegateType, and compares it with the clicked text character for
 * character.
 */
package app.accounting.ui;

import android.view.View;
import android.widget.TextView;

import ui.helpers.UiHelper;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity;
import de.zaltano.synchron.model.InvoicePerYearDataObject;
import de.zaltano.synchron.model.PaymentPerYearDataObject;
import de.zaltano.synchron.model.SalaryReportPerCompanyYear;

public final class YearTextClickListener implements View.OnClickListener {
    public final TextView textView;

    public final InvoiceSalaryReportYearPageViewActivity activity;

    public YearTextClickListener(TextView textView, InvoiceSalaryReportYearPageViewActivity activity) {
        this.textView = textView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TextView textView = this.textView;
        InvoiceSalaryReportYearPageViewActivity activity = this.activity;
        // The clicked text is compared verbatim, including its surrounding spaces, so a label with
        // other padding never matches.
        String text = textView.getText().toString();
        // With an empty year list the loop is skipped and the click does nothing.
        int size = activity.yearObjects.size();
        if (size > 0) {
            int index = 0;
            while(true) {
                int next = index + 1;
                // delegateType holds a string resource id. It selects both the class each list
                // entry is cast to and the padding, so entries of another type throw
                // ClassCastException.
                int delegateType = activity.delegateType;
                String suffix;
                StringBuilder builder;
                // Rebuild the tab label of this year and compare it with the clicked one
                if (delegateType != R.string.activity_invoices) {
                    if (delegateType != R.string.activity_salary_report_Groups) {
                        suffix = "  ";
                        // In payments mode, the label is the two leading spaces from
                        // UiHelper.startBuilder, then the year, then two spaces.
                        builder = UiHelper.startBuilder("  ");
                        PaymentPerYearDataObject payment = (PaymentPerYearDataObject)activity.yearObjects.get(index);
                        builder.append(payment.getYear());
                    } else {
                        // In salary report groups mode, the label is one leading space, the year
                        // and three trailing spaces.
                        builder = new StringBuilder();
                        builder.append(' ');
                        SalaryReportPerCompanyYear salaryReport = (SalaryReportPerCompanyYear)activity.yearObjects.get(index);
                        builder.append(salaryReport.getYear());
                        suffix = "   ";
                    }
                } else {
                    builder = new StringBuilder();
                    builder.append(' ');
                    InvoicePerYearDataObject invoice = (InvoicePerYearDataObject)activity.yearObjects.get(index);
                    builder.append(invoice.getYear());
                    suffix = "   ";
                }

                // In invoice mode, year 2021 gives " 2021   ", and only a clicked text of exactly
                // " 2021   " selects that index.
                if (builder.append(suffix).toString().equals(text)) {
                    // The loop does not stop at a match, so if several entries share a label, the
                    // last matching index is the one the pager ends on. The true flag animates the
                    // scroll.
                    activity.pager.setCurrentItem(index, true);
                }

                // The check comes after the comparison, so the last index is still tested before
                // the method returns.
                if (next >= size) {
                    return;
                }

                index = next;
            }
        }

    }
}
