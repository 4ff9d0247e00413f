/*
 * Keeps the payment's consultation-outstanding flag in step with the deviation checkbox of the
 * payment editor, then refreshes the deviation view.
 */
package app.payment.listeners;

import android.widget.CompoundButton;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.model.PaymentDataObject;

/**
 *  listener for the consultation checkbox in the payment editor
 */
public final class DeviationCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public DeviationCheckChangeListener(PaymentEditActivity activity) {
        this.activity = activity;
    }

    public final PaymentEditActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PaymentEditActivity activity = this.activity;
        PaymentDataObject paymentDataObject = activity.payment;
        // The flag is the inverse of the box: checked means no consultation is outstanding. The
        // state is read from the activity's checkbox, not from the isChecked argument.
        paymentDataObject.setConsultationOutstanding(!activity.deviationCheckBox.isChecked());
        activity.updateDeviationView();
    }
}
