/*
 * Turns a picked date into the invoice date held by InvoiceEditActivity, then redraws the screen
 * through fillViews.
 */
package app.invoice.listener;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import de.zaltano.synchron.model.InvoiceDataObject;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class InvoiceDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final InvoiceEditActivity activity;

    public InvoiceDateSetListener(InvoiceEditActivity invoiceEditActivity) {
        this.activity = invoiceEditActivity;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Calendar instance = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance()");
        // MONTH is zero-based; the time of day stays at now.
        instance.set(Calendar.YEAR, year);
        instance.set(Calendar.MONTH, month);
        instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        final InvoiceDataObject invoiceDataObject = activity.invoice;
        // With no invoice loaded the picked date is dropped without error, yet fillViews below
        // still runs.
        if (invoiceDataObject != null) {
            Date time = instance.getTime();
            Intrinsics.checkNotNullExpressionValue(time, "c.time");
            invoiceDataObject.setDate(time);
        }
        // Runs on both paths, so the views are refreshed after every pick whether or not a date
        // was stored.
        activity.fillViews();
    }
}
