/*
 * Click handler for the payment hint on the edit screen that picks one of two dialogs according to
 * isEditing. An existing report gets an offer to switch to the payments area. An unsaved report
 * only gets a notice that it must be saved first. Both branches fill the same builder, which is
 * shown at the end.
 */
package app.salaryreport.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;

public final class PaymentHintClickListener implements View.OnClickListener {
    public final SalaryReportEditActivity activity;

    public PaymentHintClickListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder;
        SalaryReportEditActivity this$0 = activity;

        // When editing, the form is read into the report (not saved) before the dialog opens. "Ja"
        // runs SaveChangesClickListener, and "Nein" only dismisses.
        if (this$0.isEditing) {
            this$0.readInputs();
            builder = new AlertDialog.Builder(this$0);
            builder.setTitle("Zahlung");
            builder.setMessage("Du möchtest eine Zahlung anlegen? Dafür haben wir extra einen eigenen Bereich geschaffen. Möchtest du jetzt zum Bereich Zahlung wechseln, um deine Zahlung anzulegen?");
            builder.setPositiveButton("Ja", new SaveChangesClickListener(this$0));
            builder.setNeutralButton("Nein", DismissPaymentDialogListener.INSTANCE);
        } else {
            builder = new AlertDialog.Builder(this$0);
            builder.setNegativeButton("OK", DismissEditDialogListener.INSTANCE);
            builder.setTitle("Speichern");
            builder.setMessage("Du musst den Gagenschein erst speichern bevor Du eine Zahlung hinzufügen kannst.");
        }
        // Created and shown once, after whichever branch ran.
        Dialog alertDialog = builder.create();
        alertDialog.show();
    }
}
