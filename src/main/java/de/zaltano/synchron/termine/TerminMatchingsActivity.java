/*
 * Hosts a DateListFragment that lists matching appointments. It copies the start and end strings
 * and six integer filters from the launching intent into the fragment's arguments, so the fragment
 * reads the same keys.
 */
package de.zaltano.synchron.termine;

import android.os.Bundle;

import de.zaltano.synchron.R;

import app.termine.listeners.DateListFragment;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows the matching appointments list, passing the filter values from the launching intent
 * through to DateListFragment unchanged.
 */
public class TerminMatchingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.ActionBarTheme);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.title_activity_termin_matchings));

        setContentView(R.layout.activity_termin_matchings);

        FragmentManager fm = getSupportFragmentManager();
        Fragment terminMatchingsFragment = new DateListFragment();

        Bundle arguments = new Bundle();
        arguments.putString("start", this.getIntent().getStringExtra("start"));
        arguments.putString("end", this.getIntent().getStringExtra("end"));
        // Integer filters missing from the intent arrive as -1, while missing "start" or "end"
        // arrive as null strings. For example, an intent with only "company"=7 gives company 7 and
        // -1 for director, recordingmanager, production, role and count.
        arguments.putInt("company", this.getIntent().getIntExtra("company", -1));
        arguments.putInt("director", this.getIntent().getIntExtra("director", -1));
        arguments.putInt("recordingmanager", this.getIntent().getIntExtra("recordingmanager", -1));
        arguments.putInt("production", this.getIntent().getIntExtra("production", -1));
        arguments.putInt("role", this.getIntent().getIntExtra("role", -1));
        arguments.putInt("count", this.getIntent().getIntExtra("count", -1));
        terminMatchingsFragment.setArguments(arguments);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the "matchings" fragment with its saved arguments, so adding it again would
        // stack a second list; the freshly built instance above is then simply discarded.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.termin_matchings_fragment, terminMatchingsFragment, "matchings");
            transaction.commit();
        }
    }
}
