/*
 * Click handler that opens a date range dialog on the search screen, built around a new
 * DateTimePicker seeded with the activity's from and to dates.
 */
package app.termine.listeners;

import android.app.AlertDialog;
import android.view.View;

import app.ui.DateTimePicker;
import de.zaltano.synchron.termine.TerminSucheActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SearchDialogClickListener implements View.OnClickListener {
    public final TerminSucheActivity activity;

    public SearchDialogClickListener(TerminSucheActivity terminSucheActivity) {
        this.activity = terminSucheActivity;
    }

    @Override
    public final void onClick(View v) {
        TerminSucheActivity terminSucheActivity = this.activity;
        Intrinsics.checkNotNullParameter(terminSucheActivity, "this$0");
        AlertDialog.Builder builder = new AlertDialog.Builder(terminSucheActivity);
        // A fresh picker on each click replaces the one in dialogHelper, so that field points at
        // the picker of the newest dialog.
        terminSucheActivity.dialogHelper = new DateTimePicker(terminSucheActivity, null, true);
        terminSucheActivity.dialogHelper.setDates(terminSucheActivity.fromDate, terminSucheActivity.toDate);
        builder.setView(terminSucheActivity.dialogHelper);
        DateTimePicker dateTimePicker2 = terminSucheActivity.dialogHelper;
        if (dateTimePicker2 != null) {
            // The activity itself is registered as the done-button target.
            dateTimePicker2.setDoneButton(terminSucheActivity);
        }
        AlertDialog alertDialog = builder.create();
        // The dialog is kept on the activity, replacing any earlier dialog reference.
        terminSucheActivity.alertDialog = alertDialog;
        if (alertDialog != null) {
            alertDialog.show();
        }
    }
}
