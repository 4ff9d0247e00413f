/*
 * Opens a list dialog of digit-count options when the digit-count view is tapped; the cancel
 * button only closes it, and picking an entry is handed to DigitCountSelectedListener, which reads
 * activity and options back through this picker's fields.
 */
package de.zaltano.synchron.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import de.zaltano.synchron.R;

public class SettingsInvoiceActivity$DigitCountPicker implements View.OnClickListener {

    public final SettingsInvoiceActivity activity;
    public final String[] options;

    public SettingsInvoiceActivity$DigitCountPicker(SettingsInvoiceActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.gageedit_dialog_title));
        builder.setNeutralButton(R.string.gageedit_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // Items are shown in array order, so a tapped index maps straight back into options.
        builder.setItems(options, new SettingsInvoiceActivity$DigitCountPicker$DigitCountSelectedListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
