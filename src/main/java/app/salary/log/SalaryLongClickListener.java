/*
 * Long-press handler for a salary row that opens a dialog with a single item, the delete message,
 * plus a neutral cancel button. Picking the item goes to SalaryDeleteListener, which reads this
 * listener's adapter and position to delete the right salary.
 */
package app.salary.log;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import de.zaltano.synchron.R;

/**
 * Set as long-click listener by {@link SalaryLogAdapter#getView(int, View, android.view.ViewGroup)}
 */
public class SalaryLongClickListener implements View.OnLongClickListener {
    public final SalaryLogAdapter adapter;
    public final int position;

    public SalaryLongClickListener(SalaryLogAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        String[] DIALOG_LIST_ITEMS = {adapter.context.getString(R.string.salary_log_dialog_message)};
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle(R.string.salary_log_dialog_title);

        builder.setNeutralButton(R.string.salary_log_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        }).setItems(DIALOG_LIST_ITEMS, new SalaryDeleteListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();

        // Returning true consumes the long press, so no normal click fires for the same gesture.
        return true;
    }

}
