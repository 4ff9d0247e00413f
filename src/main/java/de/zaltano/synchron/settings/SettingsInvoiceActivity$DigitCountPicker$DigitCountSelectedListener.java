/*
 * Applies a choice from the digit-count list dialog to the invoice settings screen and refreshes
 * its number preview.
 */
package de.zaltano.synchron.settings;

import android.content.DialogInterface;

public class SettingsInvoiceActivity$DigitCountPicker$DigitCountSelectedListener implements DialogInterface.OnClickListener {

    public final SettingsInvoiceActivity$DigitCountPicker picker;

    public SettingsInvoiceActivity$DigitCountPicker$DigitCountSelectedListener(SettingsInvoiceActivity$DigitCountPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped entry's index into the same options array the dialog listed.
        picker.activity.digitCountView.setText(picker.options[which]);
        picker.activity.updatePreview();
    }
}
