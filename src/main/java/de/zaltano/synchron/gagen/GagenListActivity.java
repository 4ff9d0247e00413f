/*
 * Hosts a salary list fragment for one company and lets the user add a new salary. The add menu
 * item opens GageEditActivity for a result, and an OK result is passed unchanged back to this
 * activity's caller before the activity closes. The company id arrives as an intent extra and is
 * forwarded into the fragment's arguments together with a flag marking the list as non-standard.
 */
package de.zaltano.synchron.gagen;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.gage.SalaryListFragment;

import de.zaltano.synchron.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class GagenListActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so that the inflated layout uses it.
        this.setTheme(R.style.ActionBarTheme);

        setContentView(R.layout.gagenlistactivity_layout);

        // Begin the transaction
        FragmentManager ft = this.getSupportFragmentManager();
        FragmentTransaction ft2 = ft.beginTransaction();
        SalaryListFragment salaryListFragment = new SalaryListFragment();

        Bundle args = new Bundle();
        args.putBoolean("isStandardList", false);
        // -99999 is passed to the fragment when the starting intent carries no companyId extra.
        args.putInt("companyId", this.getIntent().getIntExtra("companyId", -99999));
        salaryListFragment.setArguments(args);

        // Replace the contents of the container with the new fragment
        ft2.replace(R.id.content_frame, salaryListFragment);
        // commit schedules the fragment replacement to run asynchronously rather than at once.
        ft2.commit();


    }


    @Override
    public void onActivityResult(int  requestCode, int  resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 700 is the request code used in onOptionsItemSelected; only an OK result from that
        // editor closes this screen, forwarding the editor's data intent as this activity's
        // result.
        if (requestCode == 700 && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK, data);
            finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        MenuItem addItem = menu.add("Gage hinzufügen");
        // 1 | 8 = 9 combines the MenuItem flags SHOW_AS_ACTION_IF_ROOM and
        // SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW.
        int actionLoad = 1 | 8;
        addItem.setIcon(2131230942).setShowAsAction(actionLoad);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is matched by its title, ignoring case, so this string must stay identical to
        // the one added in onCreateOptionsMenu.
        if (item.getTitle().toString().equalsIgnoreCase("Gage hinzufügen")) {
            Intent intent = new Intent(this, GageEditActivity.class);
            intent.putExtra("de.zaltano.synchron.SALARY_IS_NEW",true);
            intent.putExtra("de.zaltano.synchron.SALARY_IS_NEW_SALARY_FOR_ROLE",true);
            startActivityForResult(intent, 700);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
