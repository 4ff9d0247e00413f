/*
 * Normalizes the pk field on the edit screen when it loses focus, the same way
 * AmountFocusChangeListener handles the amount. An empty field becomes "0.0", is formatted through
 * UiHelper.formatEditText with "." and ",", and is written back with UiHelper.setTextAndRefresh.
 */
package app.salaryreport.listeners;

import android.view.View;
import android.widget.EditText;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;

import ui.helpers.UiHelper;

public final class PkFocusChangeListener implements View.OnFocusChangeListener {
    public final SalaryReportEditActivity activity;

    public PkFocusChangeListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        SalaryReportEditActivity this$0 = activity;

        // Gaining focus does nothing; only leaving the field triggers the normalization.
        if (!hasFocus) {
            EditText pkEditText = this$0.pkEditText;
            if (pkEditText.getText().toString().equals("")) {
                this$0.pkEditText.setText("0.0");
            }

            // show the decimal separator as a comma
            String text = UiHelper.formatEditText(this$0.pkEditText, ".", ",", false, 4);

            UiHelper.setTextAndRefresh(this$0.pkEditText, text, this$0);
        }
    }
}
