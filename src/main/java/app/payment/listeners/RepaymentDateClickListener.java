/*
 * Opens a date picker preset to the stored refund date. Before that, it sets the activity's
 * hasChanges flag, which RepaymentDateSetListener reads to route the picked date to the refund
 * details instead of the payment details.
 */
package app.payment.listeners;

import android.app.DatePickerDialog;
import android.view.View;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.model.PaymentDetailDataObject;

import java.util.Calendar;

/**
 * click listener for the refund date of the payment editor
 * shows a date picker dialog
 */
public final class RepaymentDateClickListener implements View.OnClickListener {
    public RepaymentDateClickListener(PaymentEditActivity activity) {
        this.activity = activity;
    }

    public final PaymentEditActivity activity;

    @Override
    public final void onClick(View v) {
        PaymentEditActivity activity = this.activity;
        // The flag must be set before the picker opens. Without it, the set listener would write
        // the chosen date to the payment date.
        activity.hasChanges = true;
        Calendar calendarInstance = Calendar.getInstance();

        PaymentDetailDataObject paymentDetailDataObject = activity.payment.getRefundDetails();
        // This requires refund details with a non-null date. Either being null throws
        // NullPointerException before the picker appears.
        calendarInstance.setTimeInMillis(paymentDetailDataObject.getDate().getTime());
        // MONTH is zero-based.
        DatePickerDialog datePickerDialog =
                activity.showDatePicker(
                        calendarInstance.get(Calendar.YEAR),
                        calendarInstance.get(Calendar.MONTH),
                        calendarInstance.get(Calendar.DAY_OF_MONTH));
        // The picker's result comes back through the activity's date-set handling, not here.
        datePickerDialog.show();
    }
}
