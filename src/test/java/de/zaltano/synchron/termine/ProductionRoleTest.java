/*
 * Adds an existing production to a date and fills its roles. The production "Polarstern" with
 * roles "Lotsin" and "Funker" is seeded through the API. The production is picked from a paged
 * RecyclerView list, and both roles are picked through Jobs.pick. "Funker" is removed with a long
 * press, and the production is renamed in its own editor after an empty title is refused. Each
 * screen hands its result back to the date editor with Jobs.back. The saved date on the server
 * must show the new title, keep "Lotsin" and no longer contain "Funker".
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.termine.produktion_rolle.AddProductionActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;
import de.zaltano.synchron.utils.PagedListActivity;
import testing.Program;

/** A production added to a date, roles picked, a role removed, the production renamed; saved on the replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ProductionRoleTest
{
    @Test
    public void addProductionAndRolesThenRemoveOne() throws Exception
    {
        String user = "production@example.org";
        Jobs.account(user, "2026-12-16 10:00:00", "2026-12-16 13:00:00", "7", "Studio Nord");
        // The production's id is read from the server's answer so the two roles below can point to
        // it.
        int production = JsonParser.parseString(Program.send(user, Jobs.PW, "/api/v30/productions",
                "{\"title_original\":\"Polarstern\",\"title_german\":\"Polarstern\",\"production_type_id\":1}")).getAsJsonObject().get("id").getAsInt();
        Program.send(user, Jobs.PW, "/api/v30/roles", "{\"production_id\":" + production + ",\"name\":\"Lotsin\"}");
        Program.send(user, Jobs.PW, "/api/v30/roles", "{\"production_id\":" + production + ",\"name\":\"Funker\"}");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Studio Nord");
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Studio Nord"));

        // Clears earlier starts so Program.follow picks up the production list this click opens.
        Jobs.drain(edit);
        edit.findViewById(R.id.addproduction_layout).performClick();
        PagedListActivity productions = Program.follow(edit, PagedListActivity.class);
        RecyclerView recycler = productions.findViewById(R.id.paged_list_recycler_view);
        // The RecyclerView fills after loading; child returns null until a laid-out row shows
        // "Polarstern".
        Program.waitFor(() -> child(recycler, "Polarstern") != null);
        child(recycler, "Polarstern").performClick();
        Jobs.back(productions, edit);
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Polarstern"));

        // Each pass opens the role picker from the editor, taps the role's row and hands the
        // choice back, so both roles end up on the production.
        for (String role : new String[]{"Lotsin", "Funker"})
        {
            edit.findViewById(R.id.addrole_button).performClick();
            Jobs.pick(Program.follow(edit, FastScrollListActivity.class), edit, role);
        }
        String shown = Jobs.shown(edit.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Lotsin") && shown.contains("Funker"));

        // The long-press menu removes the role Funker.
        View funker = Jobs.find(edit.getWindow().getDecorView(), "Funker");
        while (!funker.isLongClickable()) funker = (View) funker.getParent();
        // The long press opens a dialog; its first item removes the role.
        funker.performLongClick();
        shadowOf(Jobs.dialog()).clickOnItem(0);
        // Lets the editor redraw before the check that "Funker" is gone.
        Program.idle();
        assertFalse(Jobs.shown(edit.getWindow().getDecorView()).contains("Funker"));

        // The title opens the production; an empty title is refused, a new one is saved and shown.
        View title = Jobs.find(edit.getWindow().getDecorView(), "Polarstern");
        while (!title.hasOnClickListeners()) title = (View) title.getParent();
        Jobs.drain(edit);
        title.performClick();
        AddProductionActivity productionEdit = Program.follow(edit, AddProductionActivity.class);
        EditText original = productionEdit.findViewById(R.id.add_production_title_original_edit_text);
        // A title of only a space is refused just like an empty one.
        original.setText(" ");
        Jobs.menu(productionEdit, "Speichern");
        // The refusal shows an alert whose text equals the title string resource, and the editor
        // stays open.
        assertEquals(productionEdit.getString(R.string.add_production_dialog_message_title), String.valueOf(shadowOf(Jobs.dialog()).getMessage()));
        Jobs.dialog().dismiss();
        // With a real title, saving finishes the editor, and its result is handed back to the date
        // editor.
        original.setText("Polarstern II");
        Jobs.menu(productionEdit, "Speichern");
        Jobs.back(productionEdit, edit);
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Polarstern II"));

        Jobs.menu(edit, "Speichern");
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).contains("Stammdatenblatt"));
        Jobs.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Program.waitFor(edit::isFinishing);
        String saved = Jobs.get(user, "/api/v25/date?offset=0&limit=20");
        // The server copy must have the new title and the kept role, and no trace of the removed
        // "Funker".
        assertTrue(saved, saved.contains("Polarstern II") && saved.contains("Lotsin") && !saved.contains("Funker"));
    }

    /**
     * Returns the first laid-out child of the RecyclerView that has a text exactly equal to the
     * given one, or null. Rows that are not laid out are never searched.
     */
    private static View child(RecyclerView recycler, String text)
    {
        for (int i = 0; i < recycler.getChildCount(); i++) if (Program.texts(recycler.getChildAt(i)).contains(text)) return recycler.getChildAt(i);
        return null;
    }
}
