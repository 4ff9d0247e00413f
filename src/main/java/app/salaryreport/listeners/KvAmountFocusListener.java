/*
 * Focus handler for the KV amount field of the report edit screen. Only focus loss is handled: an
 * empty field is first set to 0.0. Its text is then reformatted by UiHelper.formatEditText and
 * written back through setTextAndRefresh, which also receives the activity.
 */
package app.salaryreport.listeners;

import android.view.View;
import android.widget.EditText;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;
import ui.helpers.UiHelper;

/**
 * when focus is lost, fills an empty KV field with 0.0 and reformats its text
 */
public final class KvAmountFocusListener implements View.OnFocusChangeListener {

    public final SalaryReportEditActivity activity;

    public KvAmountFocusListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        // Gaining focus leaves the text exactly as typed; normalising happens only when the field
        // is left.
        if (!hasFocus) {
            EditText editText = activity.kvEditText;
            // The field is re-read from the activity before each use, and each read throws if the
            // late-initialised property was never set.
            if (editText == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSalaryReportKvEditText");
                throw null;
            }

            // Empty text is replaced before formatting, so the formatter always receives a number
            // string and a blank field ends as a formatted zero.
            if (UiHelper.textEquals(editText, "")) {
                editText = activity.kvEditText;
                if (editText == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSalaryReportKvEditText");
                    throw null;
                }

                editText.setText("0.0");
            }

            editText = activity.kvEditText;
            if (editText == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSalaryReportKvEditText");
                throw null;
            }

            // Dot and comma are passed as the two separator arguments, with false and 4 forwarded
            // as given; the result is only a string and is not shown until the call below.
            String formatted = UiHelper.formatEditText(editText, ".", ",", false, 4);
            editText = activity.kvEditText;
            if (editText == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSalaryReportKvEditText");
                throw null;
            }

            UiHelper.setTextAndRefresh(editText, formatted, activity);
        }

    }
}
