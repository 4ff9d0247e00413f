/*
 * Copies the refund purpose text into the refund details when the field loses focus; gaining focus
 * does nothing.
 */
package app.payment.listeners;

import android.view.View;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.model.PaymentDataObject;
import de.zaltano.synchron.model.PaymentDetailDataObject;

import kotlin.jvm.internal.Intrinsics;

public final class RefundPurposeFocusListener implements View.OnFocusChangeListener {

    public final PaymentEditActivity activity;

    public RefundPurposeFocusListener(PaymentEditActivity paymentEditActivity) {
        this.activity = paymentEditActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            return;
        }
        PaymentDataObject paymentDataObject = activity.payment;
        Intrinsics.checkNotNull(paymentDataObject);
        PaymentDetailDataObject refundDetails = paymentDataObject.getRefundDetails();
        // Refund details must exist, as created when the refund box is checked, or checkNotNull
        // throws; the text is stored as typed, including empty text.
        Intrinsics.checkNotNull(refundDetails);
        refundDetails.setPurpose(activity.rePaymentUsageTextView.getText().toString());
    }
}
