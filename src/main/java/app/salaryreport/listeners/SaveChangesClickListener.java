package app.salaryreport.listeners;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;

/**
 * a listener that dismisses the dialog and, if the [SalaryReport] was changed,
 * asks the user whether to save the changes; otherwise opens the main activity
 */
public final class SaveChangesClickListener implements DialogInterface.OnClickListener {

    public final SalaryReportEditActivity activity;

    public SaveChangesClickListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        j.j.b.d_2.e(activity, "this$0");
        // The first dialog is dismissed before either path runs.
        dialog.dismiss();
        // Changes are detected by comparing the current hash with originalHash. Equal hashes skip
        // the prompt and go straight to the main activity.
        if (j.j.b.d_2.a(activity.hashReport(activity.salaryReport), activity.originalHash) == false) {
            e.b.c.g_2.a builder = new e.b.c.g_2.a(activity);
            InvoiceClickListener saveListener = new InvoiceClickListener(activity);
            AlertController.b alertParams = builder.a;
            // "Ja" hands over to InvoiceClickListener; "Nein" dismisses and opens the main
            // activity without saving.
            alertParams.g = "Ja";
            alertParams.h = saveListener;
            DismissAndCloseListener closeListener = new DismissAndCloseListener(activity);
            alertParams.i = "Nein";
            alertParams.j = closeListener;
            alertParams.d = "Speichern";
            alertParams.f = "Möchtest du deine Änderungen an diesem Gagenschein speichern?";
            Dialog alert = builder.a();
            alert.show();
        } else {
            activity.openMainActivity();
        }
    }
}
