/*
 * Opens an existing invoice from the invoice company list through its year pager and exercises the
 * PDF icon, first for a free account and then after the server grants a comfort licence. Each test
 * creates its data over the API before login: personal data, an invoice with counter and prefix,
 * and, in the free case, a payment linked to that invoice. The free test checks that no PDF or PDF
 * menu comes about and that the payment row edits the linked payment. The comfort test follows the
 * PDF through creation, viewing, the send hint and deletion, checking the file's text and the
 * server's copy.
 */
package de.zaltano.synchron.buchhaltung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;

import java.text.DateFormatSymbols;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/**
 * The invoice PDF for a free account: an existing invoice gets no PDF (the comfort gate), so its PDF menu stays shut; its payment row edits the payment.
 * For a comfort account (the test's own licence call, behind the gate): the PDF is created, opened, its sending explained and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoicePdfTest
{
    @Test
    public void freeAccountIsRefusedTheInvoicePdf() throws Exception
    {
        String user = "acc-invoice-pdf@example.org";
        int omikron = Acc.company("Omikron Film");
        Program.server();
        Program.register(user, Acc.PW);
        Program.send(user, Acc.PW, "/api/v25/personal_data", "{\"prename\":\"Anna\",\"surname\":\"Berger\",\"address\":{\"street\":\"Hauptstr.\",\"city\":\"Berlin\"}}");
        // The invoice id is read from the JSON the server returns, so the payment below can name
        // it in its invoices array.
        String invoice = com.google.gson.JsonParser.parseString(Program.send(user, Acc.PW, "/api/v25/invoice?company_id=" + omikron + "&counter=3&prefix=R&date=2025-07-01", "{}"))
                .getAsJsonObject().get("id").getAsString();
        Program.send(user, Acc.PW, "/api/v25/payment", "{\"company\":{\"id\":" + omikron + "},\"invoices\":[{\"id\":" + invoice
                + "}],\"payment_details\":{\"date\":\"2025-07-20 00:00:00\",\"amount\":50.0,\"purpose\":\"Rechnung Juli\"}}");
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        InvoiceSalaryReportCompanyListActivity companies = Acc.row(menu, R.id.accouting_invoice_layout, InvoiceSalaryReportCompanyListActivity.class);
        Acc.tap(companies, "Omikron Film");
        InvoiceSalaryReportYearPageViewActivity years = Program.follow(companies, InvoiceSalaryReportYearPageViewActivity.class);
        // getMonths is 0-based, so index 6 is July, the month of the invoice dated 2025-07-01.
        Acc.tap(years, new DateFormatSymbols().getMonths()[6]);
        Acc.tap(years, "01.07.2025");
        InvoiceEditActivity editor = Program.follow(years, InvoiceEditActivity.class);
        String comfort = editor.getString(R.string.need_comfort_package_dialog_message);

        // Keeping the latest dialog lets assertSame prove that the long-press created no new
        // dialog at all.
        Dialog before = ShadowDialog.getLatestDialog();
        editor.findViewById(R.id.invoice_show_pdf_image_view).performLongClick();
        Program.idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        // The comfort star opens the same comfort-package dialog as the PDF icon.
        editor.findViewById(R.id.invoice_comfort_star).performClick();
        Acc.click(Acc.dialogWith(comfort), DialogInterface.BUTTON_NEUTRAL);

        editor.findViewById(R.id.invoice_show_pdf_image_view).performClick();
        Acc.click(Acc.dialogWith(comfort), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(editor.isFinishing());
        // The server still holds counter 3 and no ".pdf" file name, so the refused tap stored
        // nothing.
        String stored = Acc.get(user, "/api/v25/invoices_per_month?year=2025&month=7&company_id=" + omikron).toString();
        assertTrue(stored, stored.contains("\"counter\":3") && !stored.contains(".pdf"));
        // After the refused taps, the latest dialog is the dismissed comfort dialog; it stays
        // hidden, so the long-press opened no PDF menu.
        editor.findViewById(R.id.invoice_show_pdf_image_view).performLongClick();
        Program.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        editor.findViewById(R.id.payment_amount_text_view).performClick(); // The payment row opens the invoice's payment
        de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity payment = Program.follow(editor, de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity.class);
        Acc.shows(payment, "Rechnung Juli");
        // The purpose is typed between gaining and losing focus, and the edit then reaches the
        // invoice editor's payment list, as the final assertion checks.
        payment.paymentUsageTextView.requestFocus();
        Acc.type(payment, R.id.usage_textview, "Juli bezahlt");
        payment.paymentUsageTextView.clearFocus();
        Acc.option(payment, "Speichern");
        Acc.back(editor, payment);
        // Back in the invoice editor, its first payment carries the edited purpose.
        org.junit.Assert.assertEquals("Juli bezahlt", editor.invoice.getPayments().get(0).getPaymentDetails().getPurpose());
    }

    @Test
    public void comfortAccountCreatesOpensSendsAndDeletesTheInvoicePdf() throws Exception
    {
        String user = "acc-invoice-pdf-comfort@example.org";
        Program.resetFileProviderRoots();
        int kappa = Acc.company("Kappa Ton");
        Program.server();
        Program.register(user, Acc.PW);
        Program.send(user, Acc.PW, "/api/v25/personal_data", "{\"prename\":\"Anna\",\"surname\":\"Berger\",\"address\":{\"street\":\"Hauptstr.\",\"city\":\"Berlin\"}}");
        Program.server().licence(user, "comfort", java.time.LocalDate.now().plusYears(1) + " 00:00:00"); // the test's own call: it begins behind the licence check
        Program.send(user, Acc.PW, "/api/v25/invoice?company_id=" + kappa + "&counter=4&prefix=R-&date=2025-08-01", "{}");
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        InvoiceSalaryReportCompanyListActivity companies = Acc.row(menu, R.id.accouting_invoice_layout, InvoiceSalaryReportCompanyListActivity.class);
        Acc.tap(companies, "Kappa Ton");
        InvoiceSalaryReportYearPageViewActivity years = Program.follow(companies, InvoiceSalaryReportYearPageViewActivity.class);
        Acc.tap(years, new DateFormatSymbols().getMonths()[7]);
        Acc.tap(years, "01.08.2025");
        InvoiceEditActivity editor = Program.follow(years, InvoiceEditActivity.class);
        // As in the other invoice tests, the editor's settings field must be filled before the PDF
        // icon is tapped.
        Program.waitFor(() -> editor.settings != null);

        editor.findViewById(R.id.invoice_show_pdf_image_view).performClick(); // Creates the PDF
        // The first tap only generates the file; pdfGenerated turning true is the signal to read
        // the name.
        Program.waitFor(() -> editor.pdfGenerated);
        String name = editor.invoice.getPdfFilename();
        // The name joins "Rechnung_", the prefix "R-" and counter 4 shown as "004".
        assertEquals("Rechnung_R-004.pdf", name);
        editor.findViewById(R.id.invoice_show_pdf_image_view).performClick(); // opens it in a PDF viewer
        // The second tap starts an activity for the existing file, whose intent carries the PDF
        // MIME type.
        Program.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        android.content.Intent view = shadowOf(editor).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // The file lies in the app's external files directory under that name. ISO-8859-1 maps
        // every byte to one character, so binary parts cannot break decoding and the text
        // operators stay searchable.
        String pdf = new String(java.nio.file.Files.readAllBytes(new java.io.File(editor.getExternalFilesDir(null), name).toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        // The check covers the header, the sender's name and address as consecutive text lines
        // from the personal data, and the heading with the padded number and the date 01.08.2025.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Anna Berger) Tj T*\n(Hauptstr.) Tj T*\n(Berlin)") && pdf.contains("(Rechnung Nr. R-004   Datum: 01.08.2025)"));

        editor.findViewById(R.id.invoice_show_pdf_image_view).performLongClick(); // its menu: send tells how, delete drops it
        // In the long-press menu, item 1 leads to the send explanation, which the neutral button
        // dismisses.
        shadowOf((android.app.AlertDialog) Acc.dialog()).clickOnItem(1);
        Acc.click(Acc.dialogWith(editor.getString(R.string.invoice_salary_report_send_pdf_info)), DialogInterface.BUTTON_NEUTRAL);
        editor.findViewById(R.id.invoice_show_pdf_image_view).performLongClick();
        // Item 2 deletes the PDF: the invoice's file name becomes empty, and the server's copy
        // then keeps counter 4 without any ".pdf" name.
        shadowOf((android.app.AlertDialog) Acc.dialog()).clickOnItem(2);
        Program.waitFor(() -> "".equals(editor.invoice.getPdfFilename()));
        String stored = Acc.get(user, "/api/v25/invoices_per_month?year=2025&month=8&company_id=" + kappa).toString();
        assertTrue(stored, stored.contains("\"counter\":4") && !stored.contains(".pdf"));
    }
}
