package de.zaltano.synchron.termine;

import android.os.Bundle;

import de.zaltano.synchron.R;

import app.termine.listeners.TermineListFragment;

import e.b.c.j_2;
import e.b.c.x;
import e.k.b.c0;
import e.k.b.m_2;

/**
 * Shows the matching appointments list, passing the filter values from the launching intent
 * through to TermineListFragment unchanged.
 */
public class TerminMatchingsActivity extends j_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the inflated layout picks up this theme.
        setTheme(R.style.ActionBarTheme);

        e.b.c.a actionBar = E();
        ((x) actionBar).g.setTitle(getString(R.string.title_activity_termin_matchings));

        setContentView(R.layout.activity_termin_matchings);

        c0 fm = y();
        m_2 terminMatchingsFragment = new TermineListFragment();

        // Every key is always forwarded: absent int extras arrive as -1, absent string extras as
        // null.
        Bundle arguments = new Bundle();
        arguments.putString("start", this.getIntent().getStringExtra("start"));
        arguments.putString("end", this.getIntent().getStringExtra("end"));
        arguments.putInt("company", this.getIntent().getIntExtra("company", -1));
        arguments.putInt("director", this.getIntent().getIntExtra("director", -1));
        arguments.putInt("recordingmanager", this.getIntent().getIntExtra("recordingmanager", -1));
        arguments.putInt("production", this.getIntent().getIntExtra("production", -1));
        arguments.putInt("role", this.getIntent().getIntExtra("role", -1));
        arguments.putInt("count", this.getIntent().getIntExtra("count", -1));
        terminMatchingsFragment.u0(arguments);

        e.k.b.a transaction = new e.k.b.a(fm);
        transaction.c(R.id.termin_matchings_fragment, terminMatchingsFragment, "matchings", 1);
        transaction.g();
    }
}
