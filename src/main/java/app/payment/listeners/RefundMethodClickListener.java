/*
 * Opens a list dialog of payment method types from the payment_method_types string array. The
 * selection goes to PaymentMethodSelectListener, which receives the same array that backs the
 * dialog rows.
 */
package app.payment.listeners;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;

/**
 * click listener for the payment method
 * opens a dialog with the payment method types
 */
public final class RefundMethodClickListener implements View.OnClickListener {
    public final PaymentEditActivity activity;

    public RefundMethodClickListener(PaymentEditActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PaymentEditActivity activity = this.activity;
        AlertDialog.Builder paymentMethodDialog = new AlertDialog.Builder(activity);
        // The array is read here for the listener, and setItems reads it again by resource id.
        // Both come from one resource, so the clicked index matches a position in dialogList.
        String[] dialogList = activity.getResources().getStringArray(R.array.payment_method_types);
        paymentMethodDialog.setItems(R.array.payment_method_types, new PaymentMethodSelectListener(activity, dialogList));
        // Builder.show creates the dialog and displays it in one call.
        paymentMethodDialog.show();
    }
}
