package app.gage;

import android.content.DialogInterface;
import android.widget.TextView;

import de.zaltano.synchron.gagen.GageEditActivity;

import j.j.b.d_2;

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
        String[] intItems = this.taxItems;
        int defaultValue = GageEditActivity.defaultValue;
        d_2.e(activity, "this$0");
        d_2.e(intItems, "$intItems");

        activity.getSalary().setPurchaseTax(Integer.parseInt(intItems[which]));

        TextView taxTextView = activity.taxTextView;
        if (taxTextView == null) {
            d_2.k("mTaxTextView");
            throw null;
        }
        UiHelper.formatToView(new Object[]{String.valueOf(activity.getSalary().getPurchaseTax())},
            1, "%s %%", "java.lang.String.format(format, *args)", taxTextView
        );
    }
}
