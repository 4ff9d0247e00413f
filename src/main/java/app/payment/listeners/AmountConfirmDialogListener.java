package app.payment.listeners;

import android.content.DialogInterface;
import android.widget.TextView;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.model.PaymentDetailDataObject;

import java.util.Arrays;
import java.util.Locale;

/**
 * click listener for the amount change dialog,
 * sets the payment amount to the summed amount and refreshes the view
 */
public final class AmountConfirmDialogListener implements DialogInterface.OnClickListener {
    public AmountConfirmDialogListener(PaymentEditActivity activity) {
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
        PaymentDetailDataObject paymentDetailDataObject2 = activity.payment.getPaymentDetails();
        if (paymentDetailDataObject2 != null) {
            // The amount is stored only when payment details exist; the text view is updated
            // either way.
            paymentDetailDataObject2.setAmount(activity.sumAmounts());
        }
        activity.updateDifference();
        // Unlike AmountUpdateDialogListener, this also refreshes the whole view after the
        // difference is updated.
        activity.updateTotalSum();
    }
}
