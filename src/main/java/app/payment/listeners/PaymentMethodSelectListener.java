/*
 * Applies a method picked from a list dialog to the refund. The refund method field shows the
 * chosen name, and the refund type takes that name and a one-based id before the dialog closes.
 */
package app.payment.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.model.PaymentDataObject;
import de.zaltano.synchron.model.PaymentDetailDataObject;
import de.zaltano.synchron.model.PaymentType;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentMethodSelectListener implements DialogInterface.OnClickListener {

    public final PaymentEditActivity activity;
    public final String[] methods;

    public PaymentMethodSelectListener(PaymentEditActivity paymentEditActivity, String[] methodNames) {
        this.activity = paymentEditActivity;
        this.methods = methodNames;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final String[] methods = this.methods;
        // which is the position of the tapped entry and must be a valid index into methods.
        activity.rePaymentMethodTextView.setText(methods[which]);
        PaymentDataObject paymentDataObject = activity.payment;
        Intrinsics.checkNotNull(paymentDataObject);
        PaymentDetailDataObject refundDetails = paymentDataObject.getRefundDetails();
        // RefundCheckedChangeListener creates these details when the refund box is checked; here
        // they must already exist, otherwise checkNotNull throws.
        Intrinsics.checkNotNull(refundDetails);
        PaymentType type = refundDetails.getType();
        if (type != null) {
            type.setName(methods[which]);
        }
        PaymentDataObject paymentDataObject2 = activity.payment;
        Intrinsics.checkNotNull(paymentDataObject2);
        PaymentDetailDataObject refundDetails2 = paymentDataObject2.getRefundDetails();
        Intrinsics.checkNotNull(refundDetails2);
        PaymentType type2 = refundDetails2.getType();
        if (type2 != null) {
            // The id is one-based: the third entry, at which 2, gives id 3.
            type2.setId(which + 1);
        }
        dialog.dismiss();
    }
}
