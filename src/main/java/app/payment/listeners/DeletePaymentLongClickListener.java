/*
 * On a long press of a payment row, builds a delete confirmation from the row holder's context.
 * The neutral button hands the holder, the payment and the activity to PaymentDeleteClickListener.
 * The negative button only dismisses, through the shared EmptyDismissListener.
 */
package app.payment.listeners;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity;
import de.zaltano.synchron.model.PaymentDataObject;

/**
 * listener created in {@link PaymentYearFragment} that deletes the
 * payment after a confirmation
 */
public final class DeletePaymentLongClickListener implements View.OnLongClickListener {
    public final PaymentYearFragment.MonthListAdapter.PaymentListAdapter.PaymentViewHolder salaryReportView;
    public final PaymentDataObject item;

    public DeletePaymentLongClickListener(PaymentYearFragment.MonthListAdapter.PaymentListAdapter.PaymentViewHolder salaryReportView, PaymentDataObject item) {
        this.salaryReportView = salaryReportView;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View v) {
        PaymentYearFragment.MonthListAdapter.PaymentListAdapter.PaymentViewHolder viewHolder = this.salaryReportView;
        final PaymentDataObject item = this.item;
        // The holder's context must be an InvoiceSalaryReportYearPageViewActivity, otherwise this
        // cast throws ClassCastException before any dialog appears.
        final InvoiceSalaryReportYearPageViewActivity activity = (InvoiceSalaryReportYearPageViewActivity) viewHolder.context;
        AlertDialog.Builder invoiceDirectionDialog = new AlertDialog.Builder(activity);
        invoiceDirectionDialog.setTitle("L\u00f6schen");
        // The same activity is passed on so that the delete step can work with the host screen.
        invoiceDirectionDialog.setNeutralButton("Zahlung l\u00f6schen", new PaymentDeleteClickListener(viewHolder, item, activity));
        invoiceDirectionDialog.setNegativeButton("Abbrechen", EmptyDismissListener.INSTANCE);
        invoiceDirectionDialog.create().show();
        // Returning true consumes the long press, so no ordinary click is fired for the same
        // touch.
        return true;
    }
}
