/*
 * Shows the payment_method_types names as a pick list and gives PaymentMethodDialogListener the
 * same names, in the order the list shows them.
 */
package app.payment.listeners;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;

public final class PaymentMethodClickListener implements View.OnClickListener {

    public final PaymentEditActivity activity;

    public PaymentMethodClickListener(PaymentEditActivity paymentEditActivity) {
        this.activity = paymentEditActivity;
    }

    @Override
    public final void onClick(View view) {
        PaymentEditActivity paymentEditActivity = this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(paymentEditActivity);
        // Loaded from the same resource that the dialog lists, so a tapped index and an array
        // index line up.
        String[] stringArray = activity.getResources().getStringArray(R.array.payment_method_types);
        builder.setItems(R.array.payment_method_types, new PaymentMethodDialogListener(paymentEditActivity, stringArray));
        builder.show();
    }
}
