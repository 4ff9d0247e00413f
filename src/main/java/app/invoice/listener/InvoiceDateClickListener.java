/*
 * Opens a month-and-year picker seeded from the activity's invoice date, or from the current time
 * when the invoice or its date is null.
 */
package app.invoice.listener;

import android.view.View;

import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import de.zaltano.synchron.model.InvoiceDataObject;

import app.ui.MonthYearPickerDialog;

import java.util.Calendar;

public final class InvoiceDateClickListener implements View.OnClickListener {

    public final InvoiceEditActivity activity;

    public InvoiceDateClickListener(InvoiceEditActivity invoiceEditActivity) {
        this.activity = invoiceEditActivity;
    }

    @Override
    public final void onClick(View view) {
        InvoiceEditActivity invoiceEditActivity = this.activity;
        Calendar instance = Calendar.getInstance();
        InvoiceDataObject invoiceDataObject = activity.invoice;
        // The invoice may be null here; checking it before calling getDate avoids a
        // NullPointerException, and both missing cases fall back to the current time.
        instance.setTimeInMillis((invoiceDataObject == null ? null : invoiceDataObject.getDate()) != null ? activity.invoice.getDate().getTime() : Calendar.getInstance().getTime().getTime());
        // Passes year, zero-based month and day of month. The result goes to
        // InvoiceDateSetListener.
        MonthYearPickerDialog monthYearPickerDialog = 
            new MonthYearPickerDialog(invoiceEditActivity, new InvoiceDateSetListener(activity), instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
        // Only month and year are offered for choice; the day passed above is still handed to the
        // picker with its column hidden.
        monthYearPickerDialog.hideDayColumn();
        monthYearPickerDialog.show();
    }
}
