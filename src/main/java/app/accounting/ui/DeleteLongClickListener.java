/*
 * Long-press handler for rows of the invoice adapter that asks for confirmation before anything is
 * deleted. The row's view type picks the dialog: type 1 gets a group delete prompt wired to
 * SalaryReportGroupDeleteClickListener, and any other type gets an invoice prompt wired to
 * InvoiceDeleteClickListener. Both confirm listeners receive the adapter and the holder, so
 * removal can only start from the positive button. The cancel buttons just dismiss the dialog.
 */
package app.accounting.ui;

import android.view.View;


import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteLongClickListener implements View.OnLongClickListener {
    /**
     * Holder of the pressed row. Its view type is read when the press happens, not when the
     * listener is built.
     */
    public final RecyclerView.ViewHolder holder;
    public final SalaryReportYearFragment.MonthAdapter.InvoiceAdapter adapter;

    @Override
    public final boolean onLongClick(View view) {
        final RecyclerView.ViewHolder viewHolder = this.holder;
        final SalaryReportYearFragment.MonthAdapter.InvoiceAdapter invoiceReportAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(viewHolder, "$this_listen");
        Intrinsics.checkNotNullParameter(invoiceReportAdapter, "this$0");

        // view type 1 is a salary report group, everything else an invoice
        if (viewHolder.getItemViewType() == 1) {
            // The dialog is built on the adapter's context, so the adapter must hold a usable
            // context when the press happens.
            AlertDialog.Builder builder = new AlertDialog.Builder(invoiceReportAdapter.context);
            builder.setTitle("Löschen");
            builder.setMessage("Möchtest du die Gagenscheingruppe löschen?");
            SalaryReportGroupDeleteClickListener salaryReportGroupDeleteClickListener = new SalaryReportGroupDeleteClickListener(invoiceReportAdapter, viewHolder);
            builder.setPositiveButton("Löschen", salaryReportGroupDeleteClickListener);
            builder.setNegativeButton("Abbrechen", CancelSalaryGroupDeleteListener.INSTANCE);
            builder.create().show();
        } else {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(invoiceReportAdapter.context);
            builder2.setTitle("Löschen");
            builder2.setMessage("Möchtest du die Rechnung löschen?");
            InvoiceDeleteClickListener invoiceDeleteClickListener = new InvoiceDeleteClickListener(invoiceReportAdapter, viewHolder);
            builder2.setPositiveButton("Löschen", invoiceDeleteClickListener);
            builder2.setNegativeButton("Abbrechen", CancelInvoiceDeleteListener.INSTANCE);
            builder2.create().show();
        }
        // Returning true consumes the long press, so no ordinary click is delivered to the row
        // after it.
        return true;
    }

    public DeleteLongClickListener(RecyclerView.ViewHolder holder, SalaryReportYearFragment.MonthAdapter.InvoiceAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }
}
