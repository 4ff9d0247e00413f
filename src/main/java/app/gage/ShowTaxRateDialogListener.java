package app.gage;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.gagen.GageEditActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * OK/Click Listener for the TaxRateTextView, opens a Dialog to select a
 * value from [tax_rates_array].
 */
public final class ShowTaxRateDialogListener implements View.OnClickListener {
    /**
     * Parent activity.
     */
    public final GageEditActivity activity;

    public ShowTaxRateDialogListener(GageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GageEditActivity parentActivity = this.activity;
        int defaultValue = GageEditActivity.defaultValue;

        Intrinsics.checkNotNullParameter(parentActivity, "this$0");
        // Load tax rates string array from resources
        String[] taxRates = parentActivity.getResources().getStringArray(R.array.tax_rates_array);
        Intrinsics.checkNotNullExpressionValue(taxRates, "resources.getStringArray(R.array.tax_rates_array)");

        // Initialize StringArray for list items, which needs to be represented as percent
        String[] intItems = new String[5];
        int intItems_index = 0;
        int last = taxRates.length - 1;
        // Iterate over all values of tax rates and append a percent sign.
        if (last >= 0) {
            do {
                intItems[intItems_index] = Intrinsics.stringPlus(taxRates[intItems_index], " %");
            } while (intItems_index++ != last);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        // Set text for dialog window
        builder.setTitle(parentActivity.getString(R.string.gageedit_tax_title));
        //Text for cancel button
        builder.setNeutralButton(R.string.gageedit_dialog_cancel, DismissDialogListener.INSTANCE);
        //Set the values for the tax rates to select
        builder.setItems(intItems, new TaxRateSelectListener(parentActivity, taxRates));
        builder.create().show();
    }
}
