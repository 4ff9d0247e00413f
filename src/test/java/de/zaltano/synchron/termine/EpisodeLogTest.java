package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.termine.takes_co.LogActivity;
import de.zaltano.synchron.termine.takes_co.episoden.AddEpisodeActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

/** The takes log of a series: episodes picked or added (saved on the replacement), a film's log by the seeded production types. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class EpisodeLogTest
{
    @Test
    public void episodesInTheTakesLog() throws Exception
    {
        String user = "episodes@example.org";
        Jobs.account(user);
        String series = production(user, "Küstenwache", true, "Funkerin", "Seriengage"), film = production(user, "Nordwind", false, "Lotse", "Filmgage");
        int seriesId = JsonParser.parseString(series).getAsJsonObject().get("id").getAsInt();
        Program.server().put("episode", JsonParser.parseString("{\"id\":0,\"production_id\":" + seriesId + ",\"title_original\":\"Pilot\",\"title_german\":\"Pilot\","
                + "\"season\":1,\"episode\":1,\"season_de\":1,\"episode_de\":1,\"disable\":false}").getAsJsonObject());
        Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-12-18 10:00:00\",\"datetime_to\":\"2026-12-18 13:00:00\","
                + "\"company\":{\"id\":7,\"name\":\"Studio Ost\"},\"productions\":[" + series + "," + film + "]}");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Studio Ost");
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Filmgage"));

        // A film of the seeded type "synchron" offers the film and its trailers.
        LogActivity filmLog = log(edit, "Filmgage");
        assertEquals("[Film hinzufügen, Trailer hinzufügen]", Jobs.shown(filmLog.listView));
        filmLog.finish();

        // The series log adds episodes from the production's episode list.
        LogActivity log = log(edit, "Seriengage");
        assertEquals("[Folge hinzufügen]", Jobs.shown(log.listView));
        log.listView.getChildAt(0).findViewById(R.id.log_film_add_text_view).performClick();
        FastScrollListActivity episodes = Program.follow(log, FastScrollListActivity.class);
        // A new episode whose title is close to a known one: "did you mean" offers the known one, which is taken.
        AddEpisodeActivity add = newEpisode(episodes, "Pilott");
        Jobs.menu(add, "Speichern");
        Program.waitFor(() -> add.meintestOverlay.getVisibility() == View.VISIBLE);
        add.meintestListView.performItemClick(add.meintestListView.getChildAt(0), 0, 0);
        Jobs.back(add, episodes);
        Jobs.back(episodes, log);
        Program.waitFor(() -> Jobs.shown(log.listView).contains("101 Pilot"));

        // A second, new episode numbered 1/02 in the number dialog, kept apart from the known one ("no"), is saved on the replacement.
        Jobs.drain(log);
        log.listView.getChildAt(0).findViewById(R.id.log_add_trailer_layout).performClick();
        FastScrollListActivity episodes2 = Program.follow(log, FastScrollListActivity.class);
        AddEpisodeActivity add2 = newEpisode(episodes2, "Sturmnacht");
        add2.seasonEpisodeLayout.performClick();
        AlertDialog numbers = Jobs.dialog();
        ((android.view.ViewGroup) numbers.findViewById(R.id.episode_dialog_episode_number_picker)).getChildAt(2).performClick();
        numbers.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Program.idle();
        assertEquals("102", add2.seasonEpisodeText.getText().toString());
        Jobs.menu(add2, "Speichern");
        Program.waitFor(() -> add2.meintestOverlay.getVisibility() == View.VISIBLE);
        add2.meintestNoView.performClick();
        Jobs.back(add2, episodes2);
        Jobs.back(episodes2, log);
        Program.waitFor(() -> Jobs.shown(log.listView).contains("102 Sturmnacht"));
        assertTrue(Jobs.get(user, "/api/v25/episode?production_id=" + seriesId).contains("Sturmnacht"));

        log.listView.getChildAt(1).findViewById(R.id.log_extra_plus_image_view).performClick();
        Jobs.menu(log, "Speichern");
        Jobs.back(log, edit);
        Jobs.menu(edit, "Speichern");
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).contains("Stammdatenblatt"));
        Jobs.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Program.waitFor(edit::isFinishing);
        String saved = Jobs.get(user, "/api/v25/date?offset=0&limit=20");
        assertTrue(saved, saved.contains("Pilot") && saved.contains("Sturmnacht") && saved.contains("\"added_takes\":1"));
    }

    /** A production of the seeded type 1 as the replacement answers it, with one role and one salary. */
    private static String production(String user, String title, boolean series, String role, String salary) throws Exception
    {
        JsonObject p = JsonParser.parseString(Program.send(user, Jobs.PW, "/api/v30/productions", "{\"title_original\":\"" + title + "\",\"title_german\":\"" + title
                + "\",\"production_type_id\":1,\"is_series\":" + series + "}")).getAsJsonObject();
        JsonObject r = JsonParser.parseString(Program.send(user, Jobs.PW, "/api/v30/roles", "{\"production_id\":" + p.get("id") + ",\"name\":\"" + role + "\"}")).getAsJsonObject();
        r.add("salaries", JsonParser.parseString("[{\"name\":\"" + salary + "\",\"salary_type_id\":1,\"production_type_id\":1,\"constant_component\":50,\"variable_component\":10,\"editable\":true}]"));
        p.add("roles", JsonParser.parseString("[" + r + "]"));
        return p.toString();
    }

    /** The takes log of the salary with that name, opened from its row. */
    private static LogActivity log(TermineEditActivity edit, String salary)
    {
        View row = Jobs.find(edit.getWindow().getDecorView(), salary);
        while (row.findViewById(R.id.addtakes_button) == null) row = (View) row.getParent();
        Jobs.drain(edit);
        row.findViewById(R.id.addtakes_button).performClick();
        LogActivity log = Program.follow(edit, LogActivity.class);
        Program.waitFor(() -> log.listView.getChildCount() > 0);
        return log;
    }

    /** The episode list's "Neu" opens the add screen (the list loaded first); the title typed. */
    private static AddEpisodeActivity newEpisode(FastScrollListActivity episodes, String title)
    {
        Program.waitFor(() -> episodes.currentItems != null);
        Jobs.menu(episodes, "Neu");
        AddEpisodeActivity add = Program.follow(episodes, AddEpisodeActivity.class);
        add.titleOriginalEdit.setText(title);
        return add;
    }
}
