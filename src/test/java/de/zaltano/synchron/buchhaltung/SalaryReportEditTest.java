package de.zaltano.synchron.buchhaltung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

/** With the company list's "Neu" and the follow-up chain: a new salary report gets the tax office's VAT rate, is typed in and saved. */
@RunWith(RobolectricTestRunner.class)
public class SalaryReportEditTest
{
    @Test
    public void newReportNeedsCompanyThenSavesAndChainsTheNext() throws Exception
    {
        Acc.company("Gamma Studios");
        InvoiceSalaryReportCompanyListActivity companies = companies("acc-sr-edit@example.org");
        Acc.option(companies, "Neu");
        SalaryReportEditActivity editor = Program.follow(companies, SalaryReportEditActivity.class);

        Acc.shows(editor, "7 %");
        Acc.option(editor, "Speichern");
        Acc.yes(Acc.dialogWith(editor.getString(R.string.invoice_salary_report_dialog_message)));

        editor.findViewById(R.id.invoice_salary_report_company_text_view).performClick();
        FastScrollListActivity picker = Program.follow(editor, FastScrollListActivity.class);
        Acc.tap(picker, "Gamma Studios");
        Acc.back(editor, picker);
        Acc.shows(editor, "Gamma Studios");
        Acc.type(editor, R.id.invoice_salary_report_amount_salary_report_edit_text, "250,00");
        Acc.type(editor, R.id.invoice_salary_report_label_edit_text, "Folge 1");
        Acc.option(editor, "Speichern");
        Acc.yes(Acc.dialogWith("Möchtest du noch einen fortlaufenden Gagenschein anlegen?"));
        Acc.back(companies, editor);
        SalaryReportEditActivity next = Program.follow(companies, SalaryReportEditActivity.class);
        assertEquals(editor.salaryReport.getCounter() + 1, next.salaryReport.getCounter());
    }

    /** Leaving an amount field that shows or was typed with a thousands dot keeps the amount. */
    @Test
    public void amountsOfAThousandAndMoreKeepTheirValueOnLeavingTheField() throws Exception
    {
        int delta = Acc.company("Delta Studios");
        InvoiceSalaryReportCompanyListActivity companies = companies("acc-sr-thousand@example.org");
        Acc.option(companies, "Neu");
        SalaryReportEditActivity editor = Program.follow(companies, SalaryReportEditActivity.class);
        editor.findViewById(R.id.invoice_salary_report_company_text_view).performClick();
        FastScrollListActivity picker = Program.follow(editor, FastScrollListActivity.class);
        Acc.tap(picker, "Delta Studios");
        Acc.back(editor, picker);

        leave(editor.bruttoEditText, "2000");
        assertTrue(editor.bruttoEditText.getText().toString().startsWith("2.000,00"));
        leave(editor.amountEditText, "1.500,00"); // typed with its thousands dot
        leave(editor.bruttoEditText, editor.bruttoEditText.getText().toString()); // left again as shown, "2.000,00"
        Acc.option(editor, "Speichern");
        Acc.dialogWith("Möchtest du noch einen fortlaufenden Gagenschein anlegen?");
        com.google.gson.JsonObject stored = Acc.get("acc-sr-thousand@example.org", "/api/v25/salary_reports_missing_payment?company_id=" + delta).get(0).getAsJsonObject();
        assertEquals(1500, stored.get("amount_salary_report").getAsDouble(), 0.001);
        assertEquals(2000, stored.get("sesam_brutto").getAsDouble(), 0.001);
    }

    /** Types the text into the field and leaves it, as the focus moving away tells the field's listener (the small test screen lays the field out without height, so it takes no focus). */
    private static void leave(android.widget.EditText field, String text)
    {
        field.setText(text);
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    /** A new account with a tax office at 7 %, the company list of the salary reports opened from the accounting menu. */
    private static InvoiceSalaryReportCompanyListActivity companies(String user) throws Exception
    {
        Program.server();
        Program.register(user, Acc.PW);
        Program.send(user, Acc.PW, "/api/v25/finance_office", "{\"name\":\"FA Mitte\",\"tax_number\":\"11/222/33333\",\"tax_ident_no\":\"\",\"tax_uSId_no\":\"\",\"purchase_tax\":7}");
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        return Acc.row(menu, R.id.accouting_salary_report_layout, InvoiceSalaryReportCompanyListActivity.class);
    }
}
