/*
 * Normalizes the amount field of the salary report edit screen when it loses focus. An empty field
 * becomes "0.0", and the text then goes through UiHelper.formatEditText with "." and ",". The
 * result is written back with UiHelper.setTextAndRefresh for the activity.
 */
package app.salaryreport.listeners;

import android.view.View;
import android.widget.EditText;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;

import ui.helpers.UiHelper;

public final class AmountFocusChangeListener implements View.OnFocusChangeListener {
    public final SalaryReportEditActivity activity;

    public AmountFocusChangeListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        SalaryReportEditActivity this$0 = activity;
        if (!hasFocus) {
            EditText amountEditText = this$0.amountEditText;
            // The empty field is filled first, so the formatting and refresh steps get a value
            // instead of an empty string.
            if (amountEditText.getText().toString().equals("")) {
                this$0.amountEditText.setText("0.0");
            }

            // show the decimal separator as a comma
            String text = UiHelper.formatEditText(this$0.amountEditText, ".", ",", false, 4);

            UiHelper.setTextAndRefresh(this$0.amountEditText, text, this$0);
        }
    }
}
