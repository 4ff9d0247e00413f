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

/** Job H with B and C1 in invoice mode: a new invoice, the PDF's refusals, then the invoice in its month. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceEditTest
{
    @Test
    public void newInvoiceSavesAndPdfIsRefusedUntilDataAndComfort() throws Exception
    {
        String user = "acc-invoice@example.org";
        Acc.company("Delta Dubbing");
        Program.server();
        Program.register(user, Acc.PW);
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        InvoiceSalaryReportCompanyListActivity companies = Acc.row(menu, R.id.accouting_invoice_layout, InvoiceSalaryReportCompanyListActivity.class);
        Acc.option(companies, "Neu");
        InvoiceEditActivity editor = Program.follow(companies, InvoiceEditActivity.class);

        Acc.option(editor, "Speichern");
        Acc.yes(Acc.dialogWith(editor.getString(R.string.invoice_salary_report_dialog_message)));
        editor.findViewById(R.id.invoice_company_text_view).performClick();
        FastScrollListActivity picker = Program.follow(editor, FastScrollListActivity.class);
        Acc.tap(picker, "Delta Dubbing");
        Acc.back(editor, picker);
        Acc.shows(editor, "Delta Dubbing");

        editor.findViewById(R.id.invoice_show_pdf_image_view).performClick();
        Acc.click(Acc.dialogWith(editor.getString(R.string.invoice_salary_report_missing_fields_message) + "\n\n• Name\n• Adresse"), android.content.DialogInterface.BUTTON_NEUTRAL);
        Program.send(user, Acc.PW, "/api/v25/personal_data", "{\"prename\":\"Anna\",\"surname\":\"Berger\",\"address\":{\"street\":\"Hauptstr.\",\"city\":\"Berlin\"}}");
        editor.findViewById(R.id.invoice_show_pdf_image_view).performClick();
        Acc.dialogWith(editor.getString(R.string.need_comfort_package_dialog_message));

        Acc.type(editor, R.id.invoice_note_edit_text, "Folgen 1-3");
        Acc.option(editor, "Speichern");
        Program.waitFor(editor::isFinishing);

        InvoiceSalaryReportCompanyListActivity again = Acc.row(menu, R.id.accouting_invoice_layout, InvoiceSalaryReportCompanyListActivity.class);
        Acc.tap(again, "Delta Dubbing");
        InvoiceSalaryReportYearPageViewActivity years = Program.follow(again, InvoiceSalaryReportYearPageViewActivity.class);
        Acc.tap(years, new DateFormatSymbols().getMonths()[Calendar.getInstance().get(Calendar.MONTH)]);
        Acc.tap(years, "15.12.2026");
        InvoiceEditActivity opened = Program.follow(years, InvoiceEditActivity.class);
        Acc.shows(opened, "Delta Dubbing");

        Acc.rowOf(years, "15.12.2026").performLongClick();
        Acc.click(Acc.dialogWith("Möchtest du die Rechnung löschen?"), android.content.DialogInterface.BUTTON_POSITIVE);
        Program.waitFor(years::isFinishing);
        InvoiceSalaryReportCompanyListActivity emptied = Acc.row(menu, R.id.accouting_invoice_layout, InvoiceSalaryReportCompanyListActivity.class);
        for (int i = 0; i < 5; i++) Program.idle();
        org.junit.Assert.assertFalse(Acc.texts(emptied).contains("Delta Dubbing"));
    }
}
