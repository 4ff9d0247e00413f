/*
 * Checks the fee picker that opens from a role on an appointment. It must offer the fees of the
 * appointment's company and the fee saved with company 0, leave out another company's fee, and
 * write the chosen fee or a newly made one into the role's salaries. Fees are created through the
 * salary route by fee() and the appointment through date_details. The test then goes from the date
 * list to the edit screen, the company picker and the fee picker. At the end it reopens the role's
 * fee from the edit screen, finding the row by its label with text() and clickable(), and checks
 * that the edited amount lands on that salary.
 */
package de.zaltano.synchron.gagen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.statistiken.Steps;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

/** The company fee picker: a role's "add fee" button on a date lists the date company's fees and hands the chosen (or a new) one back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FeePickerTest
{
    @Test
    public void aRoleGetsAFeeOfTheDatesCompany() throws Exception
    {
        String user = "fees-pick@example.org";
        Steps.account(user);
        // The two companies give the picker one fee to show and one to hide, and their ids go into
        // both the fee routes and the appointment.
        int nord = Steps.company("Studio Nord"), sued = Steps.company("Tonwerk Süd");
        fee(user, "Nord%20Takes", nord);
        fee(user, "Sued%20Takes", sued);
        // This fee is passed company id 0, and the picker is expected to list it beside the Nord
        // fee.
        fee(user, "Standard%20Takes", 0);
        // The appointment belongs to Studio Nord and has one editable production with one role and
        // no salaries yet. The first fee chosen therefore becomes salary 0 and the fee made up
        // later becomes salary 1.
        Program.send(user, Steps.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-12-18 10:00:00\",\"datetime_to\":\"2026-12-18 13:00:00\","
                + "\"company\":{\"id\":" + nord + ",\"name\":\"Studio Nord\"},\"productions\":[{\"id\":9001,\"title_original\":\"Arrival\",\"title_german\":\"Arrival\","
                + "\"editable\":true,\"roles\":[{\"id\":9002,\"name\":\"Louise\",\"editable\":true,\"salaries\":[]}]}]}");
        SynchronMainActivity main = Program.login(user, Steps.PW, SynchronMainActivity.class);
        ListView dates = main.findViewById(android.R.id.list);
        Steps.tap(dates, "Studio Nord", false);
        TermineEditActivity edit = Program.follow(main, TermineEditActivity.class);
        // The role name appearing in the view tree shows that the appointment's details have
        // loaded.
        Program.waitFor(() -> Program.texts(edit.getWindow().getDecorView()).contains("Louise"));
        // Each getNextStartedActivity call removes one queued intent, so draining the queue leaves
        // only the intents started by the click that follows.
        while (shadowOf(edit).getNextStartedActivity() != null) { }
        // The company is chosen once more in its picker (which stores the companies on the device).
        ((android.view.ViewGroup) edit.findViewById(R.id.auftraggeber_collection_layout)).getChildAt(0).performClick();
        FastScrollListActivity companies = Program.follow(edit, FastScrollListActivity.class);
        Steps.tap(companies.getListView(), "Studio Nord", false);
        Steps.back(edit, companies);

        edit.findViewById(R.id.addgage_button).performClick();
        GagenListActivity picker = Program.follow(edit, GagenListActivity.class);
        Fragment fees = picker.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView rows = fees.getView().findViewById(android.R.id.list);
        // Steps.position gives -1 for a missing row, as asserted just below. Waiting for a
        // position above 0 waits until the fee row is present past the list's first entry.
        Program.waitFor(() -> Steps.position(rows, "Standard Takes") > 0);
        assertEquals(-1, Steps.position(rows, "Sued Takes"));
        int p = Steps.position(rows, "Nord Takes");
        // The row view is built from the adapter without a recycled view, and its button hands
        // that fee back to the edit screen.
        rows.getAdapter().getView(p, null, rows).findViewById(R.id.salarylistitem_re_button).performClick();
        Steps.back(edit, picker);

        // The chosen fee is read back from the edit screen's date model: first production, first
        // role, first salary.
        SalaryDataObject chosen = edit.date.getProductions().get(0).getRoles().get(0).getSalaries().get(0);
        assertEquals("Nord Takes", chosen.getName());
        assertTrue(chosen.getBillingTypeFreelance());
        assertTrue(Program.texts(edit.getWindow().getDecorView()).toString(), Program.texts(edit.getWindow().getDecorView()).contains("Nord Takes"));

        // A fee made up in the picker ("Gage hinzufügen", request 700) is handed on to the role the same way.
        while (shadowOf(edit).getNextStartedActivity() != null) { }
        edit.findViewById(R.id.addgage_button).performClick();
        GagenListActivity picker2 = Program.follow(edit, GagenListActivity.class);
        Steps.menu(picker2, null, "Gage hinzufügen");
        GageEditActivity fee = Program.follow(picker2, GageEditActivity.class);
        fee.nameEditText.setText("Sondergage Louise");
        fee.prodTypTextView.performClick();
        FastScrollListActivity types = Program.follow(fee, FastScrollListActivity.class);
        Steps.tap(types.getListView(), "Kinofilm", false);
        Steps.back(fee, types);
        fee.gagentypTextView.performClick();
        // Index 3 is the fee-type dialog's fourth entry, and the assertion below expects salary
        // type id 4 for it.
        shadowOf((android.app.AlertDialog) Steps.dialog()).clickOnItem(3);
        fee.grundgageEditText.setText("300");
        Steps.menu(fee, fee.menu, "Speichern");
        Steps.back(picker2, fee);
        Steps.back(edit, picker2);
        assertEquals("Sondergage Louise", edit.date.getProductions().get(0).getRoles().get(0).getSalaries().get(1).getName());
        assertEquals(4, edit.date.getProductions().get(0).getRoles().get(0).getSalaries().get(1).getSalaryTypeId());

        // The role's fee edited for this date only (request 110): type, production type and validity stay locked.
        while (shadowOf(edit).getNextStartedActivity() != null) { }
        // The fee row is found by its exact label, and the click goes to the nearest view up the
        // tree that has a click listener.
        clickable(text(edit.getWindow().getDecorView(), "Nord Takes")).performClick();
        GageEditActivity individual = Program.follow(edit, GageEditActivity.class);
        assertEquals("Individuelle Gage bearbeiten", ((TextView) individual.findViewById(R.id.gageedit_heading)).getText().toString());
        assertFalse(individual.gagentypTextView.isEnabled() || individual.prodTypTextView.isEnabled() || individual.validityTextView.isEnabled());
        // The constant component of 120 set by fee() shows with two decimals and a decimal comma.
        assertEquals("120,00", individual.grundgageEditText.getText().toString());
        individual.grundgageEditText.setText("150");
        Steps.menu(individual, individual.menu, "Speichern");
        Steps.back(edit, individual);
        // The edited basic amount of 150 must land on salary 0; the tolerance allows for float
        // rounding.
        assertEquals(150f, edit.date.getProductions().get(0).getRoles().get(0).getSalaries().get(0).getConstantComponent(), 0.001f);
    }

    /**
     * Searches depth-first from root for the first TextView whose text equals the given string
     * exactly, and returns null if the tree holds none. The loop only runs for a ViewGroup, so a
     * plain view ends after its own check.
     */
    static View text(View root, String text)
    {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
        {
            View found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Walks up from v, v itself included, to the first view that has a click listener. Such a view
     * must exist inside the view tree.
     */
    static View clickable(View v)
    {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /**
     * Creates a voice-over fee with salary type 1, constant component 120, variable component 4
     * and 19 percent tax through a PUT with query parameters. The name goes in unencoded, so
     * callers pass %20 for a space, and the rows then show plain spaces.
     */
    static void fee(String user, String name, int company) throws Exception
    {
        Steps.call(user, "PUT", "/api/v25/salary?name=" + name + "&company_id=" + company + "&production_type_id=" + FeesTest.VOICE_OVER
                + "&salary_type_id=1&constant_component=120&variable_component=4&purchase_tax=19", null);
    }
}
