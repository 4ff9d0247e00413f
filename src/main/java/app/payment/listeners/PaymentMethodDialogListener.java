/*
 * Dialog list handler that applies the payment method the user picked to both the edit screen and
 * its payment object. The picked index selects a label from methodNames, which is shown in the
 * activity's text view and copied into the payment type's name. The type id is set to the index
 * plus one.
 */
package app.payment.listeners;

import android.content.DialogInterface;
import android.widget.TextView;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.model.PaymentDataObject;
import de.zaltano.synchron.model.PaymentDetailDataObject;
import de.zaltano.synchron.model.PaymentType;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentMethodDialogListener implements DialogInterface.OnClickListener {
    public final
    PaymentEditActivity activity;
    public final
    String[] methodNames;

    public PaymentMethodDialogListener(PaymentEditActivity activity, String[] paymentMethodValues) {
        this.activity = activity;
        methodNames = paymentMethodValues;
    }

    @Override
    public final void onClick(DialogInterface dialog, int n) {
        TextView paymentMethodTextView = activity.paymentMethodTextView;
        // Throws the Kotlin uninitialized-property exception when the text view has not been set
        // up, before anything is changed.
        if (paymentMethodTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPaymentMethodTextView");
        }
        paymentMethodTextView.setText((CharSequence) methodNames[n]);

        PaymentDataObject payment = activity.payment;
        Intrinsics.checkNotNull(payment);

        PaymentDetailDataObject paymentDetails = payment.getPaymentDetails();
        // A payment without details or without a type gets no name or id change; only the text
        // view is updated then.
        PaymentType type = paymentDetails == null ? null : paymentDetails.getType();

        if (type != null)
            type.setName(methodNames[n]);

        PaymentDetailDataObject paymentDetails1 = payment.getPaymentDetails();
        PaymentType type1 = paymentDetails1 == null ? null : paymentDetails1.getType();

        // Ids are one-based: picking the first entry, n = 0, stores id 1, so the label order in
        // methodNames lines up with ids starting at 1.
        if (type1 != null)
            type1.setId(n + 1);

        dialog.dismiss();
    }
}
