/*
 * Commits the refund amount when its field loses focus. It parses the text, stores it as the
 * refund amount, rewrites the field in German format and refreshes the total sum.
 */
package app.payment.listeners;

import android.view.View;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.model.PaymentDataObject;
import de.zaltano.synchron.model.PaymentDetailDataObject;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class RefundAmountFocusListener implements View.OnFocusChangeListener {

    public final PaymentEditActivity activity;

    public RefundAmountFocusListener(PaymentEditActivity paymentEditActivity) {
        this.activity = paymentEditActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        PaymentEditActivity paymentEditActivity = this.activity;
        // Gaining focus does nothing; only leaving the field commits the value.
        if (hasFocus) {
            return;
        }
        PaymentDataObject paymentDataObject = activity.payment;
        Intrinsics.checkNotNull(paymentDataObject);
        final PaymentDetailDataObject refundDetails = paymentDataObject.getRefundDetails();
        // Refund details must already exist, as created when the refund box is checked;
        // checkNotNull throws otherwise.
        Intrinsics.checkNotNull(refundDetails);
        refundDetails.setAmount(paymentEditActivity.parseAmount(activity.rePaymentAmountTextView));
        // Grouping plus two decimals in the German locale, e.g. 1234.5 becomes "1.234,50", which
        // parseAmount reads back.
        String format = String.format(Locale.GERMANY, "%,.2f", Arrays.copyOf(new Object[]{ Float.valueOf(paymentEditActivity.parseAmount(activity.rePaymentAmountTextView)) }, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        activity.rePaymentAmountTextView.setText(format);
        // Placed after storing and reformatting, so anything updateTotalSum reads has already been
        // updated.
        activity.updateTotalSum();
    }
}
