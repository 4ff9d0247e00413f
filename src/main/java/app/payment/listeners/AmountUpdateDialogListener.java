package app.payment.listeners;

import android.content.DialogInterface;
import android.widget.TextView;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.model.PaymentDetailDataObject;

import java.util.Arrays;
import java.util.Locale;

/**
 * click listener for the amount change dialog,
 * sets the payment amount to the summed amount
 */
public final class AmountUpdateDialogListener implements DialogInterface.OnClickListener {
    public AmountUpdateDialogListener(PaymentEditActivity activity) {
        this.activity = activity;
    }

    public final PaymentEditActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentEditActivity activity = this.activity;
        dialog.dismiss();
        TextView textView = activity.paymentAmountTextView;
        // %,.2f in the German locale, e.g. 1234.5 shows as 1.234,50, which parseAmount reads back.
        String s = String.format(Locale.GERMANY, "%,.2f", Arrays.copyOf(new Object[]{activity.sumAmounts()}, 1));
        textView.setText(s);
        PaymentDetailDataObject paymentDetails = activity.payment.getPaymentDetails();
        if (paymentDetails != null) {
            // The amount is stored only when payment details exist, but the text view is updated
            // either way.
            paymentDetails.setAmount(activity.sumAmounts());
        }
        // Called last so it sees the amount just stored.
        activity.updateDifference();
    }
}
