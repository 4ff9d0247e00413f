/*
 * Shows the log entries of one salary record for a production in a list and sends the edited
 * salary back to the calling screen. The production and salary come in as intent extras, and
 * refreshLogs turns them into the list rows. Those rows are either the production type name, the
 * salary's logs, or the type name followed by the logs. The adapter calls refreshLogs again
 * through LogRefresher. The save item returns the adapter's salary. An episode returned under
 * request code 0 is added as a new log with a negative id.
 */
package de.zaltano.synchron.termine.takes_co;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import app.termine.log.LogListViewAdapter;

import de.zaltano.synchron.R;
import de.zaltano.synchron.model.EpisodeDataObject;
import de.zaltano.synchron.model.LogDataObject;
import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.model.SalaryDataObject;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class LogActivity extends AppCompatActivity implements LogListViewAdapter.LogRefresher {
	public LogListViewAdapter adapter;
	public ListView listView;

	public SalaryDataObject salary;
	public ProductionDataObject production;

	/**
	 * With both true, the existing adapter is refilled in place and its salary replaces the field
	 * first, so the list is rebuilt from the adapter's copy. With both false, a new adapter is
	 * built, which onCreate needs because no adapter exists yet. Passing -1 as scrollToPos skips
	 * scrolling.
	 */
	public void refreshLogs(boolean both, int scrollToPos) {
		if(both) {
			salary = adapter.salary;
		}

		ArrayList<Object> resultList = new ArrayList<Object>();
		boolean hasNonTrailerLog = false;
		if(!production.isSeries()) {
			for(LogDataObject log : salary.getLogs()) {
				if(!log.isTrailer()) {
					hasNonTrailerLog = true;
					break;
				}
			}
		}
		// With no logs, a non-series production of type synchron, videogame or voiceover gets its
		// type name twice, e.g. ["synchron", "synchron"]. Any other case gets the name once.
		if(salary.getLogs().size() == 0) {
			if(!production.isSeries() && (production.getProductionType().getName().equals("synchron") || production.getProductionType().getName().equals("videogame") || production.getProductionType().getName().equals("voiceover"))) {
				resultList.add(production.getProductionType().getName());
			}
			resultList.add(production.getProductionType().getName());
		}
		else {
			// A non-series production whose logs are all trailers gets the type name as a first
			// row, e.g. two trailer logs give [name, t1, t2].
			if(!production.isSeries() && !hasNonTrailerLog) {
				resultList.add(production.getProductionType().getName());
			}
			resultList.addAll(salary.getLogs());
		}
		if(both) {
			adapter.clear();
			for(int i=0; i<resultList.size(); i++) {
				final Object item = resultList.get(i);
				adapter.add(item);
			}
			adapter.notifyDataSetChanged();
		}
		else {
			adapter = new LogListViewAdapter(this, R.layout.list_item_log, resultList, production, salary, this);
			listView.setAdapter(adapter);
		}

		if(scrollToPos != -1) {
			listView.smoothScrollToPosition(scrollToPos);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		if(intent.hasExtra("de.zaltano.synchron.PRODUCTION")) {
			production = intent.getParcelableExtra("de.zaltano.synchron.PRODUCTION");
		}
		if(intent.hasExtra("de.zaltano.synchron.SALARY")) {
			salary = intent.getParcelableExtra("de.zaltano.synchron.SALARY");
		}

		setContentView(R.layout.activity_log);

		listView = (ListView)findViewById(android.R.id.list);

		// Both extras are required at this point, because refreshLogs reads production and salary
		// without null checks.
		refreshLogs(false, -1);


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add("Speichern").setIcon(2131230841).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The save item is found by its title text, since it was added without its own id.
		if(item.getTitle().equals("Speichern")) {
			View view = getCurrentFocus();
			// Clearing the focus and hiding the keyboard happen before the result is built, so a
			// field being edited gives up focus before the salary is read.
			if(view instanceof EditText) {
				view.clearFocus();
				final InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
				if(view.getWindowToken() != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(),0);
				}
			}
			final Intent result = new Intent();
			// The adapter's salary is returned, not the field, because refreshLogs only copies it
			// back when both is true.
			result.putExtra("de.zaltano.synchron.SALARY", adapter.salary);
			setResult(RESULT_OK, result);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case 0: {
				if(resultCode == RESULT_OK) {
					final EpisodeDataObject episode = data.getParcelableExtra("de.zaltano.synchron.EPISODE");
					if(episode != null) {
						final LogDataObject log = new LogDataObject();
						// Negative id for a newly added log
						int startId = Math.abs(salary.getSalaryId())*100;
						int logId = -(startId+salary.getLogs().size());
						for (LogDataObject existing : salary.getLogs())
							if (existing.getLogId() <= logId) logId = existing.getLogId()-1;
						log.setLogId(logId);
						log.setTrailer(false);
						log.setEpisode(episode);
						salary.getLogs().add(log);
						refreshLogs(true, salary.getLogs().size());
					}
				}
				break;
			}
		}

	}
}
