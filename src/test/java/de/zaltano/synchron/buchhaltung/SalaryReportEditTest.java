package de.zaltano.synchron.buchhaltung;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

/** Job L (with B's "Neu" and follow-up chain): a new salary report gets the tax office's VAT rate, is typed in and saved. */
@RunWith(RobolectricTestRunner.class)
public class SalaryReportEditTest
{
    @Test
    public void newReportNeedsCompanyThenSavesAndChainsTheNext() throws Exception
    {
        String user = "acc-sr-edit@example.org";
        Acc.company("Gamma Studios");
        Program.server();
        Program.register(user, Acc.PW);
        Program.send(user, Acc.PW, "/api/v25/finance_office", "{\"name\":\"FA Mitte\",\"tax_number\":\"11/222/33333\",\"tax_ident_no\":\"\",\"tax_uSId_no\":\"\",\"purchase_tax\":7}");
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        InvoiceSalaryReportCompanyListActivity companies = Acc.row(menu, R.id.accouting_salary_report_layout, InvoiceSalaryReportCompanyListActivity.class);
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
}
