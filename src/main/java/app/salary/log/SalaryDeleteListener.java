/*
 * Dialog item handler that asks the adapter's action listener to delete the salary at the row
 * position stored in the long-click listener that opened the dialog.
 */
package app.salary.log;

import android.content.DialogInterface;

/**
 * Set as dialog item listener by {@link SalaryLongClickListener#onLongClick(android.view.View)}
 */
public class SalaryDeleteListener implements DialogInterface.OnClickListener {
    public final SalaryLongClickListener longClickListener;

    public SalaryDeleteListener(SalaryLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        SalaryLongClickListener longClickListener = this.longClickListener;
        final SalaryLogAdapter adapter = longClickListener.adapter;

        adapter.listener.deleteSalary(this.longClickListener.position);
    }
}
