package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.gagen.GageEditActivity;
import de.zaltano.synchron.gagen.GagenListActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.termine.detailansichten.DetailSalaryActivity;
import de.zaltano.synchron.termine.takes_co.LogActivity;
import testing.Program;

/** A company fee added to a role (its detail refused while unsaved), a salary edited, its detail, its options, its takes log; saved on the replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SalaryTest
{
    @Test
    public void addFeeToRoleAndEditSalary() throws Exception
    {
        String user = "salary@example.org";
        TermineEditActivity edit = open(user, "Takegage");
        // The company's fee template, as the fee list's own editor stores it.
        Program.send("PUT", user, Jobs.PW, "/api/v25/salary?name=Sondergage&salary_type_id=1&production_type_id=1&company_id=7&constant_component=80", "");

        // The role's fee button opens the company's fees; the GS button takes one onto the role.
        Jobs.drain(edit);
        edit.findViewById(R.id.addgage_button).performClick();
        GagenListActivity fees = Program.follow(edit, GagenListActivity.class);
        Program.waitFor(() -> Jobs.find(fees.getWindow().getDecorView(), "Sondergage") != null);
        View feeRow = Jobs.find(fees.getWindow().getDecorView(), "Sondergage");
        while (feeRow.findViewById(R.id.salarylistitem_gs_button) == null) feeRow = (View) feeRow.getParent();
        feeRow.findViewById(R.id.salarylistitem_gs_button).performClick();
        Jobs.back(fees, edit);
        assertTrue(Jobs.shown(edit.getWindow().getDecorView()).contains("Sondergage"));
        // A salary not saved yet shows a dialog, not its detail.
        Jobs.drain(edit);
        row(edit, "Sondergage").findViewById(R.id.clustersalary_button).performClick();
        assertEquals(edit.getString(R.string.termineedit_dialog_salary_detail_not_possible_message), String.valueOf(shadowOf(Jobs.dialog()).getMessage()));
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
        Jobs.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The salary row opens the editor; an empty name is refused, a new one replaces the salary.
        View salary = row(edit, "Takegage");
        Jobs.drain(edit);
        salary.performClick();
        GageEditActivity salaryEdit = Program.follow(edit, GageEditActivity.class);
        EditText name = salaryEdit.findViewById(R.id.gageedit_bezeichnung_text);
        name.setText(" ");
        Jobs.menu(salaryEdit, "Speichern");
        assertEquals(salaryEdit.getString(R.string.gageedit_error_emptyfield), ((TextView) salaryEdit.findViewById(R.id.overlay_error_text_view)).getText().toString());
        name.setText("Takegage neu");
        Jobs.menu(salaryEdit, "Speichern");
        Jobs.back(salaryEdit, edit);
        assertTrue(Jobs.shown(edit.getWindow().getDecorView()).contains("Takegage neu"));

        String saved = save(edit, user);
        assertTrue(saved, saved.contains("Takegage neu") && saved.contains("Sondergage"));
    }

    /** The salary detail (sums in euros), the salary options: billing type changed, opening refused while editable, delete. */
    @Test
    public void salaryDetailAndOptions() throws Exception
    {
        String user = "salary.detail@example.org";
        TermineEditActivity edit = open(user, "Takegage\",\"salary_type_id\":1,\"production_type_id\":1,\"constant_component\":50,\"editable\":true},{\"name\":\"Spotgage");
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Spotgage"));

        View takegage = row(edit, "Takegage");
        Jobs.drain(edit);
        takegage.findViewById(R.id.clustersalary_button).performClick();
        DetailSalaryActivity detail = Program.follow(edit, DetailSalaryActivity.class);
        Program.waitFor(() -> Jobs.shown(detail.getWindow().getDecorView()).contains("50,00"));
        String shown = Jobs.shown(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Lotsin") && shown.contains("Nordlicht") && shown.contains("Festanteil"));
        assertEquals("50,00 €", ((TextView) detail.findViewById(R.id.detail_salary_sum_value_text_view)).getText().toString().replace('\u00a0', ' ')); // the salary's sum row

        takegage.performLongClick();
        shadowOf(Jobs.dialog()).clickOnItem(0);
        Program.idle();
        assertEquals("Rechnung | Ust. 0%", ((TextView) row(edit, "Takegage").findViewById(R.id.salarysubtitle_text)).getText().toString());
        row(edit, "Takegage").performLongClick();
        shadowOf(Jobs.dialog()).clickOnItem(1);
        assertEquals(edit.getString(R.string.termineedit_dialog_open_salary_not_possible_title), String.valueOf(shadowOf(Jobs.dialog()).getTitle()));
        Jobs.dialog().dismiss();
        row(edit, "Spotgage").performLongClick();
        shadowOf(Jobs.dialog()).clickOnItem(2);
        Program.idle();
        assertFalse(Jobs.shown(edit.getWindow().getDecorView()).contains("Spotgage"));

        String saved = save(edit, user);
        assertTrue(saved, saved.contains("Takegage") && saved.contains("\"billing_type_freelance\":true") && !saved.contains("Spotgage"));
    }

    /** The takes log of a salary: a film entry added, its extra takes counted up, kept on the date when saved. */
    @Test
    public void takesLog() throws Exception
    {
        String user = "salary.log@example.org";
        TermineEditActivity edit = open(user, "Takegage");
        Jobs.drain(edit);
        row(edit, "Takegage").findViewById(R.id.addtakes_button).performClick();
        LogActivity log = Program.follow(edit, LogActivity.class);
        ListView rows = log.listView;
        Program.waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.log_film_add_text_view).performClick();
        Program.idle();
        View entry = rows.getChildAt(rows.getChildCount() - 1);
        entry.findViewById(R.id.log_extra_plus_image_view).performClick();
        Program.idle();
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.log_extra_plus_image_view).performClick();
        Program.idle();
        assertEquals("2", ((TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.log_extra_value_text_view)).getText().toString().replace(",00", ""));
        Jobs.menu(log, "Speichern");
        Jobs.back(log, edit);

        String saved = save(edit, user);
        assertTrue(saved, saved.contains("\"added_takes\":2"));
    }

    /** A date at Studio Süd with the production Nordlicht, its role Lotsin and the salaries given (JSON inside the first name), opened in the editor from the list. */
    private static TermineEditActivity open(String user, String salaries) throws Exception
    {
        Jobs.account(user);
        int production = JsonParser.parseString(Program.send(user, Jobs.PW, "/api/v30/productions",
                "{\"title_original\":\"Nordlicht\",\"title_german\":\"Nordlicht\",\"production_type_id\":1}")).getAsJsonObject().get("id").getAsInt();
        int role = JsonParser.parseString(Program.send(user, Jobs.PW, "/api/v30/roles", "{\"production_id\":" + production + ",\"name\":\"Lotsin\"}"))
                .getAsJsonObject().get("id").getAsInt();
        Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-12-17 10:00:00\",\"datetime_to\":\"2026-12-17 13:00:00\","
                + "\"company\":{\"id\":7,\"name\":\"Studio Süd\"},\"productions\":[{\"id\":" + production + ",\"title_original\":\"Nordlicht\",\"title_german\":\"Nordlicht\","
                + "\"production_type\":{\"id\":1,\"name\":\"synchron\",\"title\":\"Synchron\"},\"roles\":[{\"id\":" + role + ",\"name\":\"Lotsin\",\"editable\":true,\"salaries\":[{\"name\":\"" + salaries + "\",\"salary_type_id\":1,\"production_type_id\":1,"
                + "\"constant_component\":50,\"variable_component\":10,\"editable\":true}]}]}]}");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Studio Süd");
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Takegage"));
        return edit;
    }

    /** The salary row in the editor that shows that name. */
    private static View row(TermineEditActivity edit, String name)
    {
        View row = Jobs.find(edit.getWindow().getDecorView(), name);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        return row;
    }

    /** Saves the date (declining the core-data sheet) and returns the user's dates on the replacement. */
    private static String save(TermineEditActivity edit, String user) throws Exception
    {
        Jobs.menu(edit, "Speichern");
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).contains("Stammdatenblatt"));
        Jobs.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Program.waitFor(edit::isFinishing);
        return Jobs.get(user, "/api/v25/date?offset=0&limit=20");
    }
}
