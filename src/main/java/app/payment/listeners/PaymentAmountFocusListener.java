/*
 * Handles focus changes on the payment amount field of PaymentEditActivity. When the field loses
 * focus, the typed amount is stored in the payment details, the field is rewritten in German
 * number format and the total is refreshed. When the field gains focus, it is compared with the
 * activity's summed amounts. Unless the sum is zero, the two match, or a save was requested, a
 * dialog asks the user to confirm that sum, with AmountUpdateDialogListener on its confirm button
 * and PaymentCancelListener on its cancel button.
 */
package app.payment.listeners;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.model.PaymentDataObject;
import de.zaltano.synchron.model.PaymentDetailDataObject;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentAmountFocusListener implements View.OnFocusChangeListener {

    public final PaymentEditActivity activity;

    public PaymentAmountFocusListener(PaymentEditActivity paymentEditActivity) {
        this.activity = paymentEditActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        PaymentEditActivity paymentEditActivity = this.activity;
        if (!hasFocus) {
            PaymentDataObject paymentDataObject = activity.payment;
            // A loaded payment is required; checkNotNull throws when it is null.
            Intrinsics.checkNotNull(paymentDataObject);
            final PaymentDetailDataObject paymentDetails = paymentDataObject.getPaymentDetails();
            // Without payment details the amount is not stored, but the field is still reformatted
            // and the total still updated.
            if (paymentDetails != null) {
                paymentDetails.setAmount(paymentEditActivity.parseAmount(activity.paymentAmountTextView));
            }
            String format = String.format(Locale.GERMANY, "%,.2f", Arrays.copyOf(new Object[]{Float.valueOf(paymentEditActivity.parseAmount(activity.paymentAmountTextView))}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
            activity.paymentAmountTextView.setText(format);
            activity.updateTotalSum();
            return;
        }
        // Grouped, two decimals, German locale, e.g. 1234.5 gives "1.234,50" whatever the
        // device locale.
        String format2 = String.format(Locale.GERMANY, "%,.2f", Arrays.copyOf(new Object[]{Float.valueOf(activity.sumAmounts())}, 1));
        Intrinsics.checkNotNullExpressionValue(format2, "java.lang.String.format(format, *args)");
        // turn the locale-formatted sum into a number that Float.parseFloat accepts
        String replace = format2.replace(",", " ").replace(".", "");
        // A zero sum leaves nothing to confirm, so no dialog is shown.
        if (activity.sumAmounts() == 0.0f) {
            return;
        }
        if (paymentEditActivity.parseAmount(activity.paymentAmountTextView) == Float.parseFloat(replace.replace(" ", "."))) {
            return;
        }
        // Skips the prompt whenever saveRequested is set, even if the field and the sum differ.
        if (activity.saveRequested) {
            return;
        }
        AlertDialog.Builder builder2 = new AlertDialog.Builder(paymentEditActivity);
        builder2.setTitle(activity.getString(R.string.payment_amount_alert_title));
        String format3 = String.format("Hast du den Auszahlungsbetrag in Höhe von %,.2f € vollständig erhalten?", Arrays.copyOf(new Object[]{Float.valueOf(activity.sumAmounts())}, 1));
        Intrinsics.checkNotNullExpressionValue(format3, "java.lang.String.format(format, *args)");
        builder2.setMessage(format3);
        builder2.setPositiveButton(R.string.register_alert_ok, new AmountUpdateDialogListener(activity));
        builder2.setNegativeButton(R.string.register_alert_cancel, PaymentCancelListener.INSTANCE);
        builder2.create().show();
    }
}
