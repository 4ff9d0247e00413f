/*
 * Opens the payment date picker through PaymentEditActivity, seeded with the payment details'
 * date. When the details or their date are missing, it uses the current time instead. The activity
 * builds the dialog and this listener shows it.
 */
package app.payment.listeners;

import android.view.View;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.model.PaymentDataObject;
import de.zaltano.synchron.model.PaymentDetailDataObject;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentDateClickListener implements View.OnClickListener {

    public final PaymentEditActivity activity;

    public PaymentDateClickListener(PaymentEditActivity paymentEditActivity) {
        this.activity = paymentEditActivity;
    }

    @Override
    public final void onClick(View view) {
        PaymentEditActivity paymentEditActivity = this.activity;
        Calendar instance = Calendar.getInstance();
        PaymentDataObject paymentDataObject = activity.payment;
        // A loaded payment is required and checkNotNull throws without one, whereas missing
        // details only fall back to the current time.
        Intrinsics.checkNotNull(paymentDataObject);
        PaymentDetailDataObject paymentDetails = paymentDataObject.getPaymentDetails();

        Long currentTimeMillis = null;

        if (paymentDetails != null) {
            Date date = paymentDetails.getDate();
            if (date != null) {
                currentTimeMillis = date.getTime();
            }
        }
            // Covers both a null details object and a null date; for example, details without a
            // date still open the picker on today.
            if (currentTimeMillis == null) {
                currentTimeMillis = new Date().getTime();
            }
            instance.setTimeInMillis(currentTimeMillis.longValue());

        // Year, zero-based month and day of month. The returned dialog is shown here.
        paymentEditActivity.showDatePicker(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH)).show();
    }
}
