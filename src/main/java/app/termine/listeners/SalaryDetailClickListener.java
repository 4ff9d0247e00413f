/*
 * Click handler for a salary row. It opens DetailSalaryActivity for the salary's id, or shows an
 * explanatory dialog when the id is not a positive number.
 */
package app.termine.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.termine.detailansichten.DetailSalaryActivity;

public final class SalaryDetailClickListener implements View.OnClickListener {

    public final SalaryDataObject salaryData;
    public final TermineEditActivity activity;

    public SalaryDetailClickListener(SalaryDataObject salaryData, TermineEditActivity activity) {
        this.salaryData = salaryData;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SalaryDataObject salaryData = this.salaryData;
        TermineEditActivity activity = this.activity;
        // salaries without a server id cannot be opened in the detail view
        if (salaryData.getSalaryId() <= 0) {
            // Example: an id of 0 or -1 lands here, while 42 opens the detail screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setMessage(activity.getResources().getString(R.string.termineedit_dialog_salary_detail_not_possible_message));
            // The single positive button only closes the dialog through CloseDialogListener. Being
            // cancelable, the dialog also closes on back.
            builder.setPositiveButton(activity.getResources().getString(R.string.termineedit_dialog_salary_detail_not_possible_cancel), CloseDialogListener.INSTANCE);
            builder.setCancelable(true);
            builder.create().show();
        } else {
            Intent intent = new Intent(activity, DetailSalaryActivity.class);
            // Only the numeric id is sent, not the SalaryDataObject, so the detail screen must
            // look the salary up by id.
            intent.putExtra("de.zaltano.synchron.SALARY", salaryData.getSalaryId());
            activity.startActivity(intent);
        }
    }
}
