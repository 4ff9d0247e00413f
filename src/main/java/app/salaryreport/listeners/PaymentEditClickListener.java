/*
 * Opens PaymentEditActivity for the first payment of the clicked salary report. The launch is
 * flagged as coming from salary report editing and as a payment for a report. The result returns
 * to the group activity with request code 103.
 */
package app.salaryreport.listeners;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;
import de.zaltano.synchron.model.SalaryReportDataObject;

public final class PaymentEditClickListener implements View.OnClickListener {
    public final SalaryReportGroupActivity activity;
    public final Object item;

    public PaymentEditClickListener(SalaryReportGroupActivity activity, Object item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        SalaryReportGroupActivity context = this.activity;
        Object obj = this.item;
        Intent intent = new Intent(context, PaymentEditActivity.class);
        intent.putExtra("de.zaltano.synchron.SALARY_REPORT_EDIT", true);

        // The item must be a SalaryReportDataObject. firstOrNull yields null when the report has
        // no payments, and the PAYMENT extra is then null.
        intent.putExtra("de.zaltano.synchron.PAYMENT", (Parcelable) kotlin.collections.CollectionsKt.firstOrNull(((SalaryReportDataObject) obj).getPayments()));
        intent.putExtra("de.zaltano.synchron.PAYMENT_FOR_REPORT", true);
        context.startActivityForResult(intent, 103);
    }
}
