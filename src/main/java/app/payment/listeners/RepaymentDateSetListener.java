/*
 * Handles a picked date for either the refund date or the payment date, depending on the
 * activity's hasChanges flag. When RepaymentDateClickListener has set the flag, the date goes to
 * the refund details and the refund text view, and the flag is cleared. Otherwise the date goes to
 * the payment details and the payment date text view.
 */
package app.payment.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.model.PaymentDataObject;
import de.zaltano.synchron.model.PaymentDetailDataObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * date set listener for the payment date and the refund date picker dialog
 */
public final class RepaymentDateSetListener implements DatePickerDialog.OnDateSetListener {
    public RepaymentDateSetListener(PaymentEditActivity activity) {
        this.activity = activity;
    }

    public final PaymentEditActivity activity;

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        PaymentEditActivity activity = this.activity;
        // Clearing the flag only in this branch lets the next pick from the payment date field
        // fall through to the payment branch.
        if (activity.hasChanges) {
            PaymentDataObject paymentDataObject = activity.payment;
            // A null payment or missing refund details skips the model update, but the text view
            // below still shows the picked date.
            PaymentDetailDataObject paymentDetailDataObject2 = paymentDataObject == null ? null : paymentDataObject.getRefundDetails();
            if (paymentDetailDataObject2 != null) {
                // The deprecated Date constructor takes years since 1900 and a zero-based month,
                // which matches the picker's month. So year Y is passed as Y - 1900 and month 0
                // means January, at local midnight.
                paymentDetailDataObject2.setDate(new Date(year - 1900, month, day));
            }
            // A second equal Date is built only for display. It is shown as day.month.year with
            // two-digit day and month.
            activity.rePaymentDateTextView.setText(new SimpleDateFormat("dd.MM.yyyy").format(new Date(year - 1900, month, day)));
            activity.hasChanges = false;
            return;
        }
        PaymentDataObject paymentDataObject2 = activity.payment;
        PaymentDetailDataObject paymentDetailDataObject = null;
        if (paymentDataObject2 != null) {
            paymentDetailDataObject = paymentDataObject2.getPaymentDetails();
        }
        if (paymentDetailDataObject != null) {
            paymentDetailDataObject.setDate(new Date(year - 1900, month, day));
        }
        // As in the refund branch, the text view is updated even when the payment or its details
        // are null.
        activity.paymentDateTextView.setText(new SimpleDateFormat("dd.MM.yyyy").format(new Date(year - 1900, month, day)));
    }
}
