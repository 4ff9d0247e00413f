/*
 * Focus handler for the MwSt field of the report edit screen. Nothing happens when the field gains
 * focus. On losing focus, an empty field is set to 0.0, and its text is then reformatted by
 * UiHelper.formatEditText and written back with setTextAndRefresh, which also receives the
 * activity.
 */
package app.salaryreport.listeners;

import android.view.View;
import android.widget.EditText;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;
import ui.helpers.UiHelper;

/**
 * a listener that will change the text in the mwst edittext according to the set format
 */
public final class MwStFocusListener implements View.OnFocusChangeListener {

    public final SalaryReportEditActivity activity;

    public MwStFocusListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        // Only focus loss triggers work, so text is never rewritten while the user is still typing
        // in the field.
        if (!hasFocus) {
            EditText editText = activity.mwStEditText;
            // Each access re-reads the field from the activity and throws if the late-initialised
            // property was never assigned.
            if (editText == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSalaryReportMwStEditText");
                throw null;
            }

            // Replacing empty text first means formatEditText always gets a numeric string, so a
            // blank field ends up as a formatted zero.
            if (UiHelper.textEquals(editText, "")) {
                editText = activity.mwStEditText;
                if (editText == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSalaryReportMwStEditText");
                    throw null;
                }

                editText.setText("0.0");
            }

            editText = activity.mwStEditText;
            if (editText == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSalaryReportMwStEditText");
                throw null;
            }

            // The formatted text is derived from the field's current content, with dot and comma
            // as separator arguments and false and 4 passed unchanged; it is displayed only by the
            // following call.
            String formatted = UiHelper.formatEditText(editText, ".", ",", false, 4);
            editText = activity.mwStEditText;
            if (editText == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSalaryReportMwStEditText");
                throw null;
            }

            UiHelper.setTextAndRefresh(editText, formatted, activity);
        }

    }
}
