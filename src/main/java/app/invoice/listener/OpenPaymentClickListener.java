/*
 * Opens PaymentEditActivity for the invoice shown in InvoiceEditActivity, handing over the
 * invoice's first payment when one exists and otherwise opening the editor without one.
 */
package app.invoice.listener;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.model.InvoiceDataObject;
import de.zaltano.synchron.model.PaymentDataObject;

import kotlin.jvm.internal.Intrinsics;

public final class OpenPaymentClickListener implements View.OnClickListener {

    public final InvoiceEditActivity activity;

    public OpenPaymentClickListener(InvoiceEditActivity invoiceEditActivity) {
        this.activity = invoiceEditActivity;
    }

    @Override
    public final void onClick(View view) {
        final InvoiceEditActivity invoiceEditActivity = this.activity;
        InvoiceDataObject invoiceDataObject = invoiceEditActivity.invoice;
        // A loaded invoice is required; Intrinsics.checkNotNull throws when it is null.
        Intrinsics.checkNotNull(invoiceDataObject);
        final PaymentDataObject paymentDataObject = kotlin.collections.CollectionsKt.firstOrNull(invoiceDataObject.getPayments());
        Intent intent = new Intent(invoiceEditActivity, PaymentEditActivity.class);
        // firstOrNull yields null for an empty payment list, so an invoice without payments
        // launches the editor with no payment extra.
        if (paymentDataObject != null) {
            intent.putExtra("de.zaltano.synchron.PAYMENT", paymentDataObject);
        }
        intent.putExtra("de.zaltano.synchron.SALARY_REPORT_EDIT", true);
        intent.putExtra("de.zaltano.synchron.PAYMENT_FOR_REPORT", false);
        // The result comes back to the activity's onActivityResult under request code 3, which it
        // must match to handle the edited payment.
        invoiceEditActivity.startActivityForResult(intent, 3);
    }
}
