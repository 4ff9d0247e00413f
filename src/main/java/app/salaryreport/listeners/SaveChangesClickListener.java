package app.salaryreport.listeners;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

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
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        // The first dialog is dismissed before either path runs.
        dialog.dismiss();
        // Changes are detected by comparing the current hash with originalHash. Equal hashes skip
        // the prompt and go straight to the main activity.
        if (kotlin.jvm.internal.Intrinsics.areEqual(activity.hashReport(activity.salaryReport), activity.originalHash) == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // "Ja" hands over to ConfirmEditDialogListener; "Nein" dismisses and opens the main
            // activity without saving.
            builder.setPositiveButton("Ja", new ConfirmEditDialogListener(activity));
            builder.setNegativeButton("Nein", new DismissAndCloseListener(activity));
            builder.setTitle("Speichern");
            builder.setMessage("Möchtest du deine Änderungen an diesem Gagenschein speichern?");
            Dialog alert = builder.create();
            alert.show();
        } else {
            activity.openMainActivity();
        }
    }
}
