package app.salaryreport.listeners;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.app.AlertController;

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

    /**
     * Opens a list dialog of the tax rates, each shown with a percent sign, plus a cancel button.
     */
    @Override
    public final void onClick(View view) {
        j.j.b.d_2.e(activity, "this$0");
        int i;
        Resources resources = activity.getResources();
        String[] tax_rates = resources.getStringArray(R.array.tax_rates_array);
        j.j.b.d_2.d(tax_rates, "resources.getStringArray(R.array.tax_rates_array)");
        String[] items = new String[5];
        // Only the display labels get the "%" suffix; tax_rates itself stays unsuffixed.
        for (i = 0; i <= tax_rates.length - 1; i++) {
            items[i] = j.j.b.d_2.i(tax_rates[i], "%");
        }
        e.b.c.g_2.a builder = new e.b.c.g_2.a(activity);
        String title = activity.getString(R.string.gagenschein_edit_tax_title);
        AlertController.b alertParams = builder.a;
        alertParams.d = title;
        CloseDialogListener closeDialogListener = new CloseDialogListener();
        alertParams.k = alertParams.a.getText(R.string.gageedit_dialog_cancel);
        alertParams.l = closeDialogListener;
        AlertController.b itemParams = builder.a;
        // The select listener gets the raw tax_rates, not items, because it parses the chosen
        // entry with Integer.parseInt and would fail on a "%" suffix.
        TaxRateSelectListener theListener = new TaxRateSelectListener(activity, tax_rates);
        itemParams.n = items;
        itemParams.p = theListener;
        Dialog alert = builder.a();
        alert.show();
    }
}
