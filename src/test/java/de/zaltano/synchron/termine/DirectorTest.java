/*
 * Adds a director through the editor's team picker and its new-director form. The form is saved
 * twice: first with only a prename, which is refused with error 950, then with a surname close to
 * one stored on the server, which brings up a list of suggestions before the new entry is kept.
 * Going back twice returns to the editor, whose team row then shows the new director.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.termine.regie_aufnahmeleiter.AddDirectorActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

/** A director added from the editor's picker: names required, the "did you mean" list, the new one set. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DirectorTest
{
    @Test
    public void addDirectorThroughThePicker() throws Exception
    {
        String user = "director@example.org";
        Jobs.account(user, "2026-12-16 10:00:00", "2026-12-16 13:00:00", "7", "Studio Nord");
        // Schmidt is stored so that the later surname Schmitt has a near match to offer.
        Program.server().put("director", JsonParser.parseString("{\"id\":0,\"prename\":\"Maria\",\"surname\":\"Schmidt\",\"disable\":false}").getAsJsonObject());
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Studio Nord");
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Studio Nord"));

        Jobs.drain(edit);
        ((ViewGroup) edit.findViewById(R.id.team_collection_layout)).getChildAt(0).performClick();
        FastScrollListActivity picker = Program.follow(edit, FastScrollListActivity.class);
        // The picker is used only once it lists the stored director, so its list has loaded.
        Program.waitFor(() -> Jobs.row(picker.getListView(), "Schmidt") >= 0);
        Jobs.menu(picker, "Neu");
        AddDirectorActivity add = Program.follow(picker, AddDirectorActivity.class);

        // Both names are required.
        ((EditText) add.findViewById(R.id.add_director_prename_edit_text)).setText("Marja");
        Jobs.menu(add, "Speichern");
        // The overlay text is compared with the app's own message for code 950, so the test does
        // not depend on the wording.
        assertEquals(app.util.ErrorMessages.getErrorMessage(950), ((TextView) add.findViewById(R.id.overlay_error_text_view)).getText().toString());

        // A name that sounds like a known director is offered first; "no" adds the new one.
        ((EditText) add.findViewById(R.id.add_director_surname_edit_text)).setText("Schmitt");
        Jobs.menu(add, "Speichern");
        // The overlay is checked at once after the save, while its list of suggestions is waited
        // for, since its entries can arrive later.
        assertEquals(View.VISIBLE, add.findViewById(R.id.overlay_meintest_du_layout).getVisibility());
        Program.waitFor(() -> Jobs.shown(add.findViewById(R.id.meintest_du_list_view)).contains("Schmidt"));
        // Answering no keeps the typed name instead of the suggested Schmidt.
        add.findViewById(R.id.meintest_du_no_text_view).performClick();
        Jobs.back(add, picker);
        Jobs.back(picker, edit);
        assertTrue(Jobs.shown(edit.getWindow().getDecorView()).contains("Marja, Schmitt"));
    }
}
