/*
 * Drives one account through the invoice screens against a test server that the Program helpers
 * start and fill over the API before login. Numbering settings sent first decide the prefix,
 * zero-padded counter, suffix and due days that the editor shows. Each save is checked by reading
 * that month's invoices back from the server. The steps depend on each other: the first invoice
 * must be saved before its month lists it, and the editor opened by "Neu" stays open while that
 * first invoice is deleted, yet its own later save still stores counter 8.
 */
package de.zaltano.synchron.buchhaltung;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

/** The company list and the year pager in invoice mode: a new invoice, the PDF's refusals, then the invoice in its month, its payment row, and "Neu" there (date, counter info, payment row). */
@RunWith(RobolectricTestRunner.class)
public class InvoiceEditTest
{
    @Test
    public void newInvoiceSavesAndPdfIsRefusedUntilDataAndComfort() throws Exception
    {
        String user = "acc-invoice@example.org";
        int delta = Acc.company("Delta Dubbing");
        Program.server();
        Program.register(user, Acc.PW);
        // With three digits and current counter 7, the editor shows "007" between "SY/" and "-B".
        // The 10 due days come back later as the due date, today plus 10.
        Program.send(user, Acc.PW, "/api/v25/preference", "{\"invoice_preferences\":{\"invoice_number_prefix\":\"SY/\",\"invoice_number_digits\":3,\"invoice_number_current\":7,\"invoice_number_suffix\":\"-B\",\"due_days\":10}}");
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        InvoiceSalaryReportCompanyListActivity companies = Acc.row(menu, R.id.accouting_invoice_layout, InvoiceSalaryReportCompanyListActivity.class);
        Acc.option(companies, "Neu");
        InvoiceEditActivity editor = Program.follow(companies, InvoiceEditActivity.class);

        // Saving before a company is picked brings up the dialog with this message, which is
        // confirmed before the company picker is opened.
        Acc.option(editor, "Speichern");
        Acc.yes(Acc.dialogWith(editor.getString(R.string.invoice_salary_report_dialog_message)));
        editor.findViewById(R.id.invoice_company_text_view).performClick();
        FastScrollListActivity picker = Program.follow(editor, FastScrollListActivity.class);
        Acc.tap(picker, "Delta Dubbing");
        Acc.back(editor, picker);
        Acc.shows(editor, "Delta Dubbing");
        Acc.shows(editor, "007"); // the next number from the settings, between prefix and suffix
        org.junit.Assert.assertTrue(Acc.texts(editor).containsAll(java.util.Arrays.asList("SY/", "-B")));

        // No personal data exists yet, so the PDF dialog lists both missing fields, Name and
        // Adresse, after its message; the neutral button closes it.
        editor.findViewById(R.id.invoice_show_pdf_image_view).performClick();
        Acc.click(Acc.dialogWith(editor.getString(R.string.invoice_salary_report_missing_fields_message) + "\n\n• Name\n• Adresse"), android.content.DialogInterface.BUTTON_NEUTRAL);
        // Once name and address are on the server, the next PDF tap passes the missing-field check
        // and stops at the comfort-package dialog, since this account was given no comfort
        // licence.
        Program.send(user, Acc.PW, "/api/v25/personal_data", "{\"prename\":\"Anna\",\"surname\":\"Berger\",\"address\":{\"street\":\"Hauptstr.\",\"city\":\"Berlin\"}}");
        editor.findViewById(R.id.invoice_show_pdf_image_view).performClick();
        Acc.dialogWith(editor.getString(R.string.need_comfort_package_dialog_message));

        Acc.type(editor, R.id.invoice_note_edit_text, "Folgen 1-3");
        Acc.type(editor, R.id.invoice_number_days_edit_text, ""); // an empty due-days field counts as unset
        Acc.option(editor, "Speichern");
        // The editor finishes only after saving, so the server is queried after that point and not
        // before.
        Program.waitFor(editor::isFinishing);
        Calendar now = Calendar.getInstance();
        // The invoice is filed under today's month, so the query uses Calendar.MONTH plus one; for
        // example, 0 for January becomes month=1.
        String stored = Acc.get(user, "/api/v25/invoices_per_month?year=" + now.get(Calendar.YEAR) + "&month=" + (now.get(Calendar.MONTH) + 1) + "&company_id=" + delta).toString();
        org.junit.Assert.assertTrue(stored, stored.contains("\"prefix\":\"SY/\"") && stored.contains("\"suffix\":\"-B\"") && stored.contains("\"counter\":7"));

        InvoiceSalaryReportCompanyListActivity again = Acc.row(menu, R.id.accouting_invoice_layout, InvoiceSalaryReportCompanyListActivity.class);
        Acc.tap(again, "Delta Dubbing");
        InvoiceSalaryReportYearPageViewActivity years = Program.follow(again, InvoiceSalaryReportYearPageViewActivity.class);
        // getMonths is indexed by the 0-based Calendar month, so this picks the name of the
        // current month's row.
        Acc.tap(years, new DateFormatSymbols().getMonths()[Calendar.getInstance().get(Calendar.MONTH)]);
        String today = new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date());
        // The expected due date is today plus the settings' 10 days, even though the due-days
        // field was emptied before saving; the row pairs it with "10Tage".
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 10);
        Acc.shows(years, new java.text.SimpleDateFormat("dd.MM.yyyy").format(due.getTime()) + ", 10Tage"); // due after the settings' days
        Acc.tap(years, today);
        InvoiceEditActivity opened = Program.follow(years, InvoiceEditActivity.class);
        Acc.shows(opened, "Delta Dubbing");
        Program.waitFor(() -> opened.settings != null); // the numbering shown, so the invoice is unchanged
        org.junit.Assert.assertTrue(Acc.texts(opened).containsAll(java.util.Arrays.asList("SY/", "007", "-B")));
        opened.findViewById(R.id.payment_text_view).performClick(); // An unchanged invoice goes on to its company's payments
        // The payment row leads through the main activity to the payments company list and from
        // there to the year pager, each hop awaited with Program.follow.
        SynchronMainActivity main = Program.follow(opened, SynchronMainActivity.class);
        android.app.Activity payments = Program.follow(main, de.zaltano.synchron.buchhaltung.payment.PaymentsCompanyListActivity.class);
        Program.follow(payments, InvoiceSalaryReportYearPageViewActivity.class); // which opens the company's payment years
        Acc.pick(years, "Neu"); // A new invoice for this company
        InvoiceEditActivity fresh = Program.follow(years, InvoiceEditActivity.class);
        Acc.shows(fresh, "Delta Dubbing");
        // The next counter after the saved 7 is offered as "008", still padded to three digits.
        Acc.shows(fresh, "008");
        fresh.findViewById(R.id.invoice_date_text_view).performClick(); // Date, counter info, payment only after saving
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) Acc.dialog();
        // DatePickerDialog months are 0-based, so month 2 is March and the editor shows
        // 14.03.2025.
        date.updateDate(2025, 2, 14);
        Acc.yes(date);
        Acc.shows(fresh, "14.03.2025");
        fresh.findViewById(R.id.invoice_label_counter_edit_text).performClick();
        // Tapping the counter field opens an info dialog instead of editing it; the neutral button
        // dismisses it.
        Acc.click(Acc.dialogWith(fresh.getString(R.string.invoice_salary_report_count_info_dialog_message)), android.content.DialogInterface.BUTTON_NEUTRAL);
        fresh.findViewById(R.id.payment_text_view).performClick();
        // No payment can be added to this unsaved invoice, so the payment row only shows this
        // message.
        Acc.dialogWith("Du musst den Gagenschein erst speichern bevor Du eine Zahlung hinzufügen kannst.");

        // The first invoice's row is found by today's date; confirming the delete question with
        // the positive button makes the year pager finish.
        Acc.rowOf(years, today).performLongClick();
        Acc.click(Acc.dialogWith("Möchtest du die Rechnung löschen?"), android.content.DialogInterface.BUTTON_POSITIVE);
        Program.waitFor(years::isFinishing);
        InvoiceSalaryReportCompanyListActivity emptied = Acc.row(menu, R.id.accouting_invoice_layout, InvoiceSalaryReportCompanyListActivity.class);
        // Several idle rounds let the list finish reloading before the absence check; checked too
        // early, the missing name would prove nothing.
        for (int i = 0; i < 5; i++) Program.idle();
        org.junit.Assert.assertFalse(Acc.texts(emptied).contains("Delta Dubbing"));

        Acc.option(fresh, "Speichern"); // the second new invoice takes the next number
        Program.waitFor(fresh::isFinishing);
        // The second invoice is filed under its picked date, March 2025, not the current month,
        // with counter 8.
        stored = Acc.get(user, "/api/v25/invoices_per_month?year=2025&month=3&company_id=" + delta).toString();
        org.junit.Assert.assertTrue(stored, stored.contains("\"prefix\":\"SY/\"") && stored.contains("\"suffix\":\"-B\"") && stored.contains("\"counter\":8"));
    }
}
