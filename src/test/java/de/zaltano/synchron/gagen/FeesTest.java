/*
 * Exercises the standard fee list reached from the drawer and the fee editor it opens. One test
 * builds a fee from the main menu, passing the editor's validation messages and its pickers, then
 * checks the new row and reopens it. Another leaves the list at once and checks that late answers
 * leave the appointments screen in place. The last edits one fee by tapping it and deletes another
 * by long press, with both fees created directly through the salary route. save() presses the
 * editor's Speichern menu item for all three.
 */
package de.zaltano.synchron.gagen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.gage.SalaryListFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.statistiken.Steps;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

/** Drawer "Standardgagen": the fee list by production type, adding a fee from the main menu, editing and deleting. */
@RunWith(RobolectricTestRunner.class)
public class FeesTest
{
    /** The replacement's production types (seeded first: Kinofilm 1, Voice-Over 2, Videospiel 3, Werbung 4 ...). */
    static final int VOICE_OVER = 2, WERBUNG = 4;

    @Test
    public void addAStandardFeeFromTheMainMenu() throws Exception
    {
        String user = "fees-add@example.org";
        SynchronMainActivity main = Steps.login(user);
        // A finance office with 7 percent tax is stored first. The editor is then expected to show
        // 7 % for the new fee, and the saved row USt.: 7%.
        Program.send(user, Steps.PW, "/api/v25/finance_office", "{\"name\":\"Finanzamt Mitte\",\"tax_number\":\"12/345/67890\","
                + "\"tax_ident_no\":\"12345678901\",\"tax_uSId_no\":\"DE123456789\",\"purchase_tax\":7}");
        // Drawer row 4 opens the fee list.
        SalaryListFragment list = (SalaryListFragment) Steps.drawer(main, 4, SalaryListFragment.class);
        Steps.menu(main, main.optionsMenu, "Gage hinzufügen");
        GageEditActivity edit = Program.follow(main, GageEditActivity.class);
        Program.waitFor(() -> "7 %".contentEquals(edit.taxTextView.getText()));

        // With an empty form, the missing name is reported first, in the editor's error text. Once
        // a name is set, the missing production type comes as a dialog, which must be dismissed
        // before going on.
        save(edit);
        assertEquals("Bitte gib eine Bezeichnung ein.", edit.errorTextView.getText().toString());
        edit.nameEditText.setText("Kino Festgage");
        save(edit);
        assertEquals("Bitte wähle einen Produktionstyp.", shadowOf((AlertDialog) Steps.dialog()).getMessage().toString());
        Steps.dialog().dismiss();
        edit.prodTypTextView.performClick();
        FastScrollListActivity types = Program.follow(edit, FastScrollListActivity.class);
        Steps.tap(types.getListView(), "Kinofilm", false);
        Steps.back(edit, types);
        edit.gagentypTextView.performClick();
        // The first fee type is picked, and the saved row later shows it as Takes.
        shadowOf((AlertDialog) Steps.dialog()).clickOnItem(0);
        edit.grundgageEditText.setText("250");
        // The amount per unit is typed with a decimal comma.
        edit.europroEinheitEditText.setText("4,5");
        edit.validityTextView.performClick();   // valid for one company, chosen from the company list
        FastScrollListActivity companies = Program.follow(edit, FastScrollListActivity.class);
        Steps.tap(companies.getListView(), "Studio Hamburg Synchron", false);
        Steps.back(edit, companies);
        assertEquals("Studio Hamburg Synchron", edit.validityTextView.getText().toString());
        save(edit);
        Steps.back(main, edit);

        // Kinofilm, the heading of the fee's production type, sits at index 0, so a position above
        // 0 means the new fee row has arrived under it.
        Program.waitFor(() -> Steps.position(list.getListView(), "Kino Festgage") > 0);
        List<String> row = Program.texts(list.getListView().getAdapter().getView(Steps.position(list.getListView(), "Kino Festgage"), null, list.getListView()));
        assertTrue(row.toString(), row.containsAll(List.of("Kino Festgage", "Typ: Takes", "USt.: 7%")));
        assertEquals(0, Steps.position(list.getListView(), "Kinofilm"));
        Steps.tap(list.getListView(), "Kino Festgage", false);
        // Reopening the saved fee shows that its company limit was stored with it.
        assertEquals("Studio Hamburg Synchron", Program.follow(main, GageEditActivity.class).validityTextView.getText().toString());
    }

    /** The fee list left for the appointments before its answers come: they find no screen and change nothing. */
    @Test
    public void feeListLeftBeforeItsAnswers() throws Exception
    {
        SynchronMainActivity main = Steps.login("fees-left@example.org");
        ListView drawer = main.getDrawerList();
        // Row 4 opens the fee list and row 0 switches straight to the appointments. Running the
        // pending transactions after each click commits each switch at once, so the fee list is
        // gone before its requests answer.
        for (int row : new int[] {4, 0})
        {
            drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
            main.getSupportFragmentManager().executePendingTransactions();
        }
        // Idling twenty times gives the pending answers time to arrive; the content frame must
        // still hold the appointments list afterwards.
        for (int i = 0; i < 20; i++) Program.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof app.termine.listeners.DateListFragment);
    }

    @Test
    public void editAFeeByTapAndDeleteOneByLongPress() throws Exception
    {
        String user = "fees-edit@example.org";
        SynchronMainActivity main = Steps.login(user);
        // The two fees use different production types, so they stand under different headings.
        Steps.call(user, "PUT", "/api/v25/salary?name=Serie%20Takes&production_type_id=" + VOICE_OVER + "&salary_type_id=1&constant_component=100&variable_component=3&purchase_tax=19", null);
        Steps.call(user, "PUT", "/api/v25/salary?name=Doku%20Stunden&production_type_id=" + WERBUNG + "&salary_type_id=4&constant_component=80&variable_component=40&purchase_tax=19", null);
        SalaryListFragment list = (SalaryListFragment) Steps.drawer(main, 4, SalaryListFragment.class);
        ListView rows = list.getListView();

        Steps.tap(rows, "Serie Takes", false);
        GageEditActivity edit = Program.follow(main, GageEditActivity.class);
        assertEquals("Voice-Over", edit.prodTypTextView.getText().toString());
        // The stored values 100 and 3 come back with two decimals and a decimal comma.
        assertEquals("100,00", edit.grundgageEditText.getText().toString());
        assertEquals("3,00", edit.europroEinheitEditText.getText().toString());
        edit.nameEditText.setText("Serie Takes 2027");
        edit.europroEinheitEditText.setText("3,5");
        save(edit);
        // Once the editor finishes, the list is reloaded by calling onResume directly, and the
        // test then waits for the renamed row.
        Program.waitFor(edit::isFinishing);
        list.onResume();
        Program.waitFor(() -> Steps.position(rows, "Serie Takes 2027") > 0);

        // A long press on the second fee opens a dialog whose first item deletes it. The row first
        // disappears; after a second reload through onResume it is still absent while the edited
        // fee remains.
        Steps.tap(rows, "Doku Stunden", true);
        shadowOf((AlertDialog) Steps.dialog()).clickOnItem(0);
        Program.waitFor(() -> Steps.position(rows, "Doku Stunden") < 0);
        list.onResume();
        Program.waitFor(() -> Steps.position(rows, "Serie Takes 2027") > 0);
        assertEquals(-1, Steps.position(rows, "Doku Stunden"));
    }

    /**
     * Presses the editor's Speichern item; the caller checks the outcome, whether an error text, a
     * dialog or the editor finishing.
     */
    static void save(GageEditActivity edit)
    {
        Steps.menu(edit, edit.menu, "Speichern");
    }
}
