/*
 * Applies a tax rate picked in the dialog built by ShowTaxRateDialogListener. The chosen rate
 * string is parsed as an int into the salary's purchase tax, then shown with a percent sign in the
 * tax text view.
 */
package app.gage;

import android.content.DialogInterface;
import android.widget.TextView;

import de.zaltano.synchron.gagen.GageEditActivity;

import kotlin.jvm.internal.Intrinsics;

import ui.helpers.UiHelper;

/**
 * OK/Click Listener for [DialogInterface] [TextView], applies
 * the selected tax rate and shows it in the tax text view.
 */
public final class TaxRateSelectListener implements DialogInterface.OnClickListener {
    /**
     * Parent activity.
     */
    public final GageEditActivity activity;

    /**
     * String array with items.
     */
    public final String[] taxItems;

    public TaxRateSelectListener(GageEditActivity activity, String[] taxItems) {
        this.activity = activity;
        this.taxItems = taxItems;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GageEditActivity activity = this.activity;
        // Holds the raw resource values, not the " %" labels shown in the dialog, so parseInt sees
        // plain numbers.
        String[] intItems = this.taxItems;
        int defaultValue = GageEditActivity.defaultValue;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(intItems, "$intItems");

        // For example, an entry "19" sets purchase tax 19; an entry that is not an integer throws
        // NumberFormatException before anything is stored.
        activity.getSalary().setPurchaseTax(Integer.parseInt(intItems[which]));

        TextView taxTextView = activity.taxTextView;
        // If the text view is not yet assigned this throws, but the purchase tax set above stays
        // applied.
        if (taxTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTaxTextView");
            throw null;
        }
        // Reads the value back from the salary, so the view shows what was stored: "%s %%" turns
        // 19 into "19 %".
        UiHelper.formatToView(new Object[]{String.valueOf(activity.getSalary().getPurchaseTax())},
            1, "%s %%", "java.lang.String.format(format, *args)", taxTextView
        );
    }
}
