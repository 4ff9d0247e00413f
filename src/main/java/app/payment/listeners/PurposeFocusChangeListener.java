/*
 * Copies the purpose text field into the payment details only when the field loses focus, so
 * typing alone does not change the model.
 */
package app.payment.listeners;

import android.view.View;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.model.PaymentDetailDataObject;

/**
 * stores the purpose text in the payment details when the field loses focus
 */
public final class PurposeFocusChangeListener implements View.OnFocusChangeListener {
    public PurposeFocusChangeListener(PaymentEditActivity activity) {
        this.activity = activity;
    }

    public final PaymentEditActivity activity;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        PaymentEditActivity activity = this.activity;
        // Gaining focus does nothing; the text is written only on focus loss.
        if (!hasFocus) {
            PaymentDetailDataObject paymentDetailDataObject = activity.payment.getPaymentDetails();
            // If the payment has no details object, the entered purpose is not stored anywhere.
            if (paymentDetailDataObject != null) {
                paymentDetailDataObject.setPurpose(activity.paymentUsageTextView.getText().toString());
            }
        }
    }
}
