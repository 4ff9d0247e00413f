/*
 * Creates a new episode for a production. Before saving, it offers existing episodes whose titles
 * sound alike as "did you mean" candidates. The user sets season and episode numbers in a picker
 * dialog and types the original and German titles. On save, those titles are encoded with
 * KoelnerPhonetic and matched by FuzzyMatcher against the static episodes list. If candidates turn
 * up, an overlay lists them: tapping one returns it, and the "no" view saves the typed episode
 * instead. saveEpisode submits an episode whose id is 0 to the web service and then calls itself
 * with the server's reply. An episode with a nonzero id is returned under the EPISODE extra, the
 * same key LogActivity reads for request code 0.
 */
package de.zaltano.synchron.termine.takes_co.episoden;

import app.util.ErrorMessages;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.FuzzyMatcher;
import app.ui.KoelnerPhonetic;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.EpisodeDataObject;
import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.utils.NumberPicker;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddEpisodeActivity extends AppCompatActivity {
	/**
	 * Filled from outside this class. When it is null, the phonetic match is skipped and save goes
	 * straight to saveEpisode.
	 */
	public static ArrayList<EpisodeDataObject> episodes;

	public ProductionDataObject production;
	public EpisodeDataObject episode;

	/**
	 * Rebuilt on every save press, and read by the overlay's item click, so list positions match
	 * the adapter built from it.
	 */
	public ArrayList<EpisodeDataObject> candidates;

	public RelativeLayout progressLayout;

	public TextView productionTitleView;

	public LinearLayout seasonEpisodeLayout;
	public TextView seasonEpisodeText;
	public EditText titleOriginalEdit;
	public EditText titleGermanEdit;

	public Menu menu;

	public RelativeLayout saveOverlay;
	public RelativeLayout errorLayout;
	public TextView errorText;

	public RelativeLayout meintestOverlay;
	public ListView meintestListView;
	public TextView meintestNoView;

	public static class EpisodeAdapter
			extends ArrayAdapter<EpisodeDataObject> {

		public Context context;
		public int layoutId;
		public List<EpisodeDataObject> episodes;

		public EpisodeAdapter(Context context, int layoutId, List<EpisodeDataObject> items) {
			super(context, layoutId, items);

			this.context = context;
			this.layoutId = layoutId;
			this.episodes = items;

		}

		/**
		 * Reuses row views through ViewHolder tags. Empty or null titles show "-". Numbers print
		 * as season followed by a two-digit episode, e.g. season 2 episode 5 gives "205" and
		 * episode 12 gives "212".
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(layoutId, parent, false);

				viewHolder = new ViewHolder();

				viewHolder.originalTitleView = (TextView) convertView
						.findViewById(R.id.meintest_du_original_text_view);
				viewHolder.germanTitleView = (TextView) convertView
						.findViewById(R.id.meintest_du_german_text_view);

				viewHolder.originalNrView = (TextView) convertView
						.findViewById(R.id.meintest_du_original_nr_text_view);
				viewHolder.germanNrView = (TextView) convertView
						.findViewById(R.id.meintest_du_german_nr_text_view);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final EpisodeDataObject e = episodes.get(position);

			if(e.getTitleOriginal() != null && !e.getTitleOriginal().equals("")) {
				viewHolder.originalTitleView.setText(e.getTitleOriginal());
			}
			else {
				viewHolder.originalTitleView.setText("-");
			}

			viewHolder.germanTitleView.setText(e.getTitleGerman() == null || e.getTitleGerman().equals("") ? "-" : e.getTitleGerman());

			if(e.getEpisode() > 9) {
				viewHolder.originalNrView.setText(new StringBuilder("").append(e.getSeason()).append("").append(e.getEpisode()).toString());
			}
			else {
				viewHolder.originalNrView.setText(new StringBuilder("").append(e.getSeason()).append("0").append(e.getEpisode()).toString());
			}

			if(e.getEpisode_de() > 9) {
				viewHolder.germanNrView.setText(new StringBuilder("").append(e.getSeason_de()).append("").append(e.getEpisode_de()).toString());
			}
			else {
				viewHolder.germanNrView.setText(new StringBuilder("").append(e.getSeason_de()).append("0").append(e.getEpisode_de()).toString());
			}

			return convertView;
		}

		public static class ViewHolder {
			public TextView originalTitleView;
			public TextView germanTitleView;
			public TextView originalNrView;
			public TextView germanNrView;
		}

	}



	/**
	 * Undoes what saveEpisode shows while a request runs. It re-enables the "no" view disabled by
	 * its click handler and the save item. The save item has id 0 because menu.add(title) uses
	 * Menu.NONE as its id.
	 */
	public void hideProgress() {
		progressLayout.setVisibility(View.GONE);
		saveOverlay.setVisibility(View.GONE);
		meintestNoView.setEnabled(true);
		if(menu != null) {
			menu.findItem(0).setEnabled(true);
			menu.findItem(0).setIcon(2131230841);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		if(intent.hasExtra("de.zaltano.synchron.PRODUCTION")) {
			production = intent.getParcelableExtra("de.zaltano.synchron.PRODUCTION");
		}

		setContentView(R.layout.activity_add_episode);

		progressLayout = findViewById(R.id.progress_layout);
		progressLayout.setVisibility(View.GONE);

		saveOverlay = findViewById(R.id.overlay_save_layout);

		errorLayout = findViewById(R.id.overlay_error_layout);
		errorText = findViewById(R.id.overlay_error_text_view);

		meintestOverlay = findViewById(R.id.overlay_meintest_du_layout);
		meintestOverlay.setVisibility(View.GONE);
		meintestListView = findViewById(R.id.meintest_du_list_view);
		// A chosen candidate replaces the typed episode completely, so whether saveEpisode submits
		// it or returns it at once depends on the candidate's id.
		meintestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				episode = candidates.get(position);
				meintestOverlay.setVisibility(View.GONE);
				saveEpisode();
			}
		});

		meintestNoView = findViewById(R.id.meintest_du_no_text_view);
		meintestNoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				meintestNoView.setEnabled(false);
				saveEpisode();
			}
		});

		productionTitleView = findViewById(R.id.episode_production_title_text_view);
		// The header uses the working title, then the original title, then the German title,
		// taking the first that is non-empty. If all three are empty it stays blank.
		String titleText = "";
		if(production.getTitleWorking() != null && !production.getTitleWorking().equals("")) {
			titleText = production.getTitleWorking();
		}
		else if(production.getTitleOriginal() != null && !production.getTitleOriginal().equals("")) {
			titleText = production.getTitleOriginal();
		}
		else if(production.getTitleDe() != null && !production.getTitleDe().equals("")) {
			titleText = production.getTitleDe();
		}
		productionTitleView.setText(titleText);

		seasonEpisodeLayout = findViewById(R.id.episode_season_episode_layout);
		seasonEpisodeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(AddEpisodeActivity.this);
				// Get the layout inflater
				final LayoutInflater inflater = getLayoutInflater();
				final View dialogView = inflater.inflate(R.layout.dialog_number_picker, null);
				final NumberPicker seasonPicker = (NumberPicker) dialogView.findViewById(R.id.episode_dialog_season_number_picker);
				// Season runs 1–99 and episode 0–99. The pickers are reset before the current
				// episode values are applied, so a reopened dialog shows the last choice.
				seasonPicker.start = 1;
				seasonPicker.end = 99;
				seasonPicker.current = 1;
				seasonPicker.updateView();
				seasonPicker.setCurrent(episode.getSeason());

				final NumberPicker episodePicker = (NumberPicker) dialogView.findViewById(R.id.episode_dialog_episode_number_picker);
				episodePicker.start = 0;
				episodePicker.end = 99;
				episodePicker.current = 0;
				episodePicker.updateView();
				episodePicker.setCurrent(episode.getEpisode());

				// Inflate and set the layout for the dialog
				// Pass null as the parent view because its going in the dialog layout
				builder.setView(dialogView)
					.setTitle(R.string.episode_dialog_title)
					.setPositiveButton(R.string.episode_dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// The German numbering is set equal to the original numbering, so the
							// two only differ for candidates loaded from the list.
							episode.setSeason(seasonPicker.getCurrent());
							episode.setSeason_de(episode.getSeason());
							episode.setEpisode(episodePicker.getCurrent());
							episode.setEpisode_de(episode.getEpisode());
							// Example: season 3 episode 7 displays as "307".
							seasonEpisodeText.setText(String.format("%d%02d", episode.getSeason(), episode.getEpisode()));

						}
					})
					.setNegativeButton(R.string.episode_dialog_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

				final AlertDialog theDialog = builder.create();
				theDialog.show();

			}

		});
		seasonEpisodeText = findViewById(R.id.episode_season_episode_text_view);

		titleOriginalEdit = findViewById(R.id.episode_title_original_edit_text);
		titleGermanEdit = findViewById(R.id.episode_title_german_edit_text);

		// Created after the listeners are set up; they only read it when clicked later.
		// saveEpisode treats an id of 0 as not yet stored on the server.
		episode = new EpisodeDataObject();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add("Speichern").setIcon(2131230841).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// Kept so saveEpisode and hideProgress can switch item 0 off and on. It stays null until
		// the menu is built, which is why both check it.
		this.menu = menu;

		return true;
	}

	public final void saveEpisode() {
		// An id of 0 means the episode must first be sent to the server. Any other id returns the
		// episode to the caller at once.
		if(episode.getEpisodeId() == 0) {

			// The progress view, the overlay and the disabled save item stop a second submit while
			// the request is pending.
			progressLayout.setVisibility(View.VISIBLE);
			if(menu != null) {
				menu.findItem(0).setEnabled(false);
				menu.findItem(0).setIcon(2131230842);
			}
			saveOverlay.setVisibility(View.VISIBLE);

			final Call<EpisodeDataObject> call =
					Utility.INSTANCE.createRestAPIObject(true).submitEpisode(production.getProductionId(), episode.getTitleOriginal(), episode.getTitleGerman(), episode.getSeason(), episode.getEpisode(), episode.getSeason_de(), episode.getEpisode_de());
			call.enqueue(new Callback<EpisodeDataObject>() {

				@Override
				public void onResponse(Call<EpisodeDataObject> call, Response<EpisodeDataObject> response) {

					// Runs for every HTTP response, so the UI is restored before success or error
					// handling.
					hideProgress();

					if(response.isSuccessful()) {
						// The server's episode replaces the local one, and the recursive call then
						// takes the else branch and finishes once the returned id is nonzero.
						episode = response.body();
						saveEpisode();
					}
					else {
						// A 404 body is read as JSON with an "error" field. Only codes 901–999
						// show a message; other codes and parse failures are only logged.
						if(response.code() == 404) {
							try {
								int errorCode = new JSONObject(response.errorBody().string()).getInt("error");
								if(errorCode > 900 && errorCode < 1000) {
									Log.d("AddEpisodeActivity", "error code: " + errorCode);
									errorText.setText(ErrorMessages.getErrorMessage(errorCode));
									ApplicationContext.showLayoutTemporarily(errorLayout);
									errorLayout.setVisibility(View.VISIBLE);
								}
							}
							catch(JSONException e) {
								Log.e("AddEpisodeActivity", "error parsing JSON");
								e.printStackTrace();
							}
							catch(IOException e) {
								e.printStackTrace();
							}
						}
						else {
							Log.d("AddEpisodeActivity", "unknown error");
							// Any non-404 failure status shows the message for code 0, and a
							// transport failure below shows the one for code 999.
							errorText.setText(ErrorMessages.getErrorMessage(0));
							ApplicationContext.showLayoutTemporarily(errorLayout);
						}
					}

				}

				@Override
				public void onFailure(Call<EpisodeDataObject> call, Throwable t) {
					hideProgress();
					Log.d("", "unknown error");
					errorText.setText(ErrorMessages.getErrorMessage(999));
					ApplicationContext.showLayoutTemporarily(errorLayout);
					t.printStackTrace();
				}
			});

		}
		else {
			final Intent result = new Intent();
			result.putExtra("de.zaltano.synchron.EPISODE", episode);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getTitle().equals("Speichern")) {

			// The typed titles are copied into the episode before matching, and saveEpisode sends
			// them.
			episode.setTitleOriginal(titleOriginalEdit.getText().toString());
			episode.setTitleGerman(titleGermanEdit.getText().toString());

			boolean found = false;

			candidates = new ArrayList<EpisodeDataObject>();

			if(episodes != null) {
				final KoelnerPhonetic koelnerPhonetic = new KoelnerPhonetic();
				final ArrayList<Map> allEpisodesList = new ArrayList<>();
				// Each non-empty title becomes its own single-entry map from the episode to its
				// phonetic code, so an episode with both titles is listed twice.
				for(EpisodeDataObject epi : episodes) {
					if(epi.getTitleOriginal() != null && !epi.getTitleOriginal().equals("")) {
						Map<EpisodeDataObject,String> epiMap = new HashMap<EpisodeDataObject,String>();
						epiMap.put(epi, koelnerPhonetic.encode(epi.getTitleOriginal()));
						allEpisodesList.add(epiMap);
					}
					if(epi.getTitleGerman() != null && !epi.getTitleGerman().equals("")) {
						final Map<EpisodeDataObject,String> epiMap = new HashMap<EpisodeDataObject,String>();
						epiMap.put(epi, koelnerPhonetic.encode(epi.getTitleGerman()));
						allEpisodesList.add(epiMap);
					}
				}

				final ArrayList<String> matchList = new ArrayList<String>();
				// Only non-empty typed titles are encoded. With both empty, matchList stays empty
				// and the episode is saved without any candidates.
				if(!episode.getTitleOriginal().equals("")) {
					matchList.add(koelnerPhonetic.encode(episode.getTitleOriginal()));
				}
				if(!episode.getTitleGerman().equals("")) {
					matchList.add(koelnerPhonetic.encode(episode.getTitleGerman()));
				}

				if(matchList.size() > 0) {
					final ArrayList<EpisodeDataObject> closestMatches = (ArrayList) FuzzyMatcher.findClosestMatches(matchList, allEpisodesList);
					for(EpisodeDataObject epi : closestMatches) {
						candidates.add(epi);
					}

				}

				if(candidates.size() > 0) {
					found = true;
				}
			}

			// With candidates, saving waits for the user's choice in the overlay. Without any, the
			// typed episode is submitted directly.
			if(found) {
				final EpisodeAdapter episodeAdapter = new EpisodeAdapter(this, R.layout.list_item_meintest_du_production, candidates);
				meintestListView.setAdapter(episodeAdapter);
				meintestOverlay.setVisibility(View.VISIBLE);
			}
			else {
				saveEpisode();
			}

			return true;

		}

		return super.onOptionsItemSelected(item);
	}
}
