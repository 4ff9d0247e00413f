package app.accounting.ui;

import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * A long press on an invoice report row asks for confirmation. Deletion happens only from the
 * positive button's listener.
 */
public final class DeleteLongClickListener implements View.OnLongClickListener {
    public final RecyclerView.ViewHolder holder;
    public final InvoiceReportFragment.InvoiceReportPresenter.InvoiceReportAdapter adapter;

    @Override
    public final boolean onLongClick(View view) {
        final RecyclerView.ViewHolder viewHolder = this.holder;
        final InvoiceReportFragment.InvoiceReportPresenter.InvoiceReportAdapter invoiceReportAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(viewHolder, "$this_listen");
        Intrinsics.checkNotNullParameter(invoiceReportAdapter, "this$0");

        // view type 1 is a salary report group, everything else an invoice
        if (viewHolder.getItemViewType() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(invoiceReportAdapter.context);
            // The builder's params are set directly. This has the same effect as setTitle,
            // setMessage, setPositiveButton and setNegativeButton.
            AlertController.AlertParams params = builder.P;
            // The dialog texts are fixed German strings, not resources, so they do not follow the
            // device language.
            params.mTitle = "Löschen";
            params.mMessage = "Möchtest du die Gagenscheingruppe löschen?";
            SalaryReportGroupDeleteClickListener salaryReportGroupDeleteClickListener = new SalaryReportGroupDeleteClickListener(invoiceReportAdapter, viewHolder);
            params.mPositiveButtonText = "Löschen";
            params.mPositiveButtonListener = salaryReportGroupDeleteClickListener;
            // Cancel only dismisses the dialog, and the group is kept.
            CancelSalaryGroupDeleteListener cancelSalaryGroupDeleteListener = CancelSalaryGroupDeleteListener.INSTANCE;
            params.mNegativeButtonText = "Abbrechen";
            params.mNegativeButtonListener = cancelSalaryGroupDeleteListener;
            builder.create().show();
        } else {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(invoiceReportAdapter.context);
            AlertController.AlertParams params2 = builder2.P;
            params2.mTitle = "Löschen";
            params2.mMessage = "Möchtest du die Rechnung löschen?";
            InvoiceDeleteClickListener invoiceDeleteClickListener = new InvoiceDeleteClickListener(invoiceReportAdapter, viewHolder);
            params2.mPositiveButtonText = "Löschen";
            params2.mPositiveButtonListener = invoiceDeleteClickListener;
            // Cancel only dismisses the dialog, and the invoice is kept.
            CancelInvoiceDeleteListener cancelInvoiceDeleteListener = CancelInvoiceDeleteListener.INSTANCE;
            params2.mNegativeButtonText = "Abbrechen";
            params2.mNegativeButtonListener = cancelInvoiceDeleteListener;
            builder2.create().show();
        }
        // Returning true consumes the long press, so no normal click is also delivered for this
        // gesture.
        return true;
    }

    public DeleteLongClickListener(RecyclerView.ViewHolder holder, InvoiceReportFragment.InvoiceReportPresenter.InvoiceReportAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }
}
