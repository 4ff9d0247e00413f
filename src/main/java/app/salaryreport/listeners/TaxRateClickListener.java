/*
 * Click handler on the report edit screen that reads the tax rate string array from resources and
 * shows each rate with a percent sign as a dialog list item. It hands the unsuffixed array to
 * TaxRateSelectListener so a tapped row can be parsed. A neutral button closes the dialog through
 * CloseDialogListener.
 */
package app.salaryreport.listeners;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;

/**
 * a listener that will open the dialog that lets the user set the tax rate of the [SalaryReport]
 */
public final class TaxRateClickListener implements View.OnClickListener {

    public final SalaryReportEditActivity activity;

    public TaxRateClickListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        int i;
        Resources resources = activity.getResources();
        String[] tax_rates = resources.getStringArray(R.array.tax_rates_array);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(tax_rates, "resources.getStringArray(R.array.tax_rates_array)");
        String[] items = new String[5];
        for (i = 0; i <= tax_rates.length - 1; i++) {
            // stringPlus appends the sign, so an entry of 7 is listed as 7%.
            items[i] = kotlin.jvm.internal.Intrinsics.stringPlus(tax_rates[i], "%");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.gagenschein_edit_tax_title));
        builder.setNeutralButton(R.string.gageedit_dialog_cancel, new CloseDialogListener());
        // The raw array, not items, is passed on, because the select listener parses the entry at
        // the tapped index as an integer, which the appended percent sign would prevent.
        TaxRateSelectListener theListener = new TaxRateSelectListener(activity, tax_rates);
        builder.setItems(items, theListener);
        Dialog alert = builder.create();
        alert.show();
    }
}
