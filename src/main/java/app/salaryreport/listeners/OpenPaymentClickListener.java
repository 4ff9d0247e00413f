/*
 * Click handler on the report edit screen that starts PaymentEditActivity with the report's first
 * payment, or with a null payment extra if the report has none, and waits for a result.
 */
package app.salaryreport.listeners;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;

public final class OpenPaymentClickListener implements View.OnClickListener {

    public final SalaryReportEditActivity activity;

    public OpenPaymentClickListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        Intent paymentIntent = new Intent(activity, PaymentEditActivity.class);
        paymentIntent.putExtra("de.zaltano.synchron.SALARY_REPORT_EDIT", true);
        paymentIntent.putExtra("de.zaltano.synchron.PAYMENT", (Parcelable) kotlin.collections.CollectionsKt.firstOrNull(activity.salaryReport.getPayments()));
        paymentIntent.putExtra("de.zaltano.synchron.PAYMENT_FOR_REPORT", true);
        // Started for a result with request code 2, which comes back to the activity's
        // onActivityResult with that code.
        activity.startActivityForResult(paymentIntent, 2);
    }
}
