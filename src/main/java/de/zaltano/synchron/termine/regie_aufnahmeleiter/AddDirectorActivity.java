/*
 * Collects a director's first name and surname, compares them by sound with every director in the
 * static allDirectors list, and hands a director back to the calling activity. On save, each name
 * of each known director and of the input is encoded with KoelnerPhonetic and passed to
 * FuzzyMatcher. Any matches appear in an overlay list, where the user picks one or declines.
 * saveDirector then either posts the name to the server and calls itself again with the returned
 * director, or, once the id is nonzero, puts the director in the result intent and finishes.
 */
package de.zaltano.synchron.termine.regie_aufnahmeleiter;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.DirectorDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ErrorMessages;

import app.ui.FuzzyMatcher;
import app.ui.KoelnerPhonetic;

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

public class AddDirectorActivity extends AppCompatActivity {

    public RelativeLayout progressLayout;
    public RelativeLayout saveOverlayLayout;
    public RelativeLayout errorLayout;
    public RelativeLayout suggestionLayout;

    public EditText prenameEdit;
    public EditText surnameEdit;
    public TextView errorTextView;

    public ListView suggestionList;
    public TextView noSuggestionButton;

    public DirectorDataObject director;
    /**
     * Rebuilt on every save; its positions match the rows of suggestionList, which the item-click
     * handler relies on.
     */
    public ArrayList<DirectorDataObject> suggestions;
    /**
     * Static, so it outlives this activity and is shared with any other code that writes to it;
     * onCreate creates an empty list only when none exists and leaves any entries in place.
     */
    public static ArrayList<DirectorDataObject> allDirectors;

    public Menu optionsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (allDirectors == null) {
            allDirectors = new ArrayList<>();
        }
        setContentView(R.layout.activity_add_director);

        prenameEdit = findViewById(R.id.add_director_prename_edit_text);
        surnameEdit = findViewById(R.id.add_director_surname_edit_text);

        progressLayout = findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);

        errorLayout = findViewById(R.id.overlay_error_layout);
        errorTextView = findViewById(R.id.overlay_error_text_view);

        saveOverlayLayout = findViewById(R.id.overlay_save_layout);
        suggestionLayout = findViewById(R.id.overlay_meintest_du_layout);
        suggestionLayout.setVisibility(View.GONE);

        suggestionList = findViewById(R.id.meintest_du_list_view);
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion replaces the typed director with that object; if its id is
                // nonzero, saveDirector returns it at once without a request, otherwise it is
                // posted like a new one.
                director = suggestions.get(position);
                Log.d("AddDirectorActivity", "selected from suggestion list: " + director.getPrename() + " " + director.getSurname());
                suggestionLayout.setVisibility(View.GONE);
                saveDirector();
            }
        });

        noSuggestionButton = findViewById(R.id.meintest_du_no_text_view);
        noSuggestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled first so that a second tap cannot start a second request;
                // declining saves the typed names as they are.
                noSuggestionButton.setEnabled(false);
                saveDirector();
            }
        });

        // start with an empty director, filled in on save
        director = new DirectorDataObject();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // As with any item added by title only, its id is 0, which is why saveDirector and
        // hideProgress look it up with findItem(0).
        menu.add("Speichern").setIcon(2131230841).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        optionsMenu = menu;
        return true;
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals("Speichern")) {

            /* check names */
            if (!prenameEdit.getText().toString().equals("") && !surnameEdit.getText().toString().equals("")) {
                director.setPrename(prenameEdit.getText().toString());
                director.setSurname(surnameEdit.getText().toString());

                Map<DirectorDataObject, String> nameMap;
                suggestions = new ArrayList<>();

                /* phonetic codes of the names of all known directors */
                ArrayList<Map> phoneMapChildren = new ArrayList<>();
                KoelnerPhonetic encoder = new KoelnerPhonetic();
                for (DirectorDataObject dir : allDirectors) {

                    if (dir.getPrename() != null && !dir.getPrename().equals("")) {
                        nameMap = new HashMap<>();
                        nameMap.put(dir, encoder.encode(dir.getPrename()));
                        phoneMapChildren.add(nameMap);
                    }
                    if (dir.getSurname() != null && !dir.getSurname().equals("")) {
                        nameMap = new HashMap<>();
                        nameMap.put(dir, encoder.encode(dir.getSurname()));
                        phoneMapChildren.add(nameMap);
                    }
                }

                ArrayList<String> input = new ArrayList<>();
                // The input is encoded with the same encoder as the stored names, so the matcher
                // compares sound codes, not spellings.
                if (!director.getPrename().equals("")) {
                    input.add(encoder.encode(director.getPrename()));
                }
                if (!director.getSurname().equals("")) {
                    input.add(encoder.encode(director.getSurname()));
                }
                if (input.size() > 0) {
                    // Each result is cast to DirectorDataObject, the key type of the maps passed
                    // in.
                    for (Object obj : FuzzyMatcher.findClosestMatches(input, phoneMapChildren)) {
                        suggestions.add((DirectorDataObject) obj);
                    }
                }

                // show the suggestions, or save directly if there are none
                if (suggestions.size() > 0) {

                    // A fresh adapter replaces any earlier suggestions, and noSuggestionButton is
                    // enabled again because an earlier decline left it disabled.
                    DirectorSuggestionAdapter adapter = new DirectorSuggestionAdapter(this, R.layout.list_item_meintest_du_person, suggestions);
                    suggestionList.setAdapter(adapter);
                    noSuggestionButton.setEnabled(true);
                    suggestionLayout.setVisibility(View.VISIBLE);
                } else {
                    saveDirector();
                }
            } else {
                errorTextView.setText(ErrorMessages.getErrorMessage(950));
                ApplicationContext.showLayoutTemporarily(errorLayout);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An id of 0 marks a director the server has not stored yet. Trace: the user types "Anna
     * Beispiel", the id is 0, so the names are posted; a successful response carries a director
     * with id 17, which replaces the field; the call made from onResponse then takes the else
     * branch and returns it with RESULT_OK.
     */
    public final void saveDirector() {
        if (director.getDirectorId() == 0) {

            progressLayout.setVisibility(View.VISIBLE);
            if (optionsMenu != null) {
                optionsMenu.findItem(0).setEnabled(false);
                optionsMenu.findItem(0).setIcon(2131230842);
            }
            saveOverlayLayout.setVisibility(View.VISIBLE);
            Call<DirectorDataObject> addCall = Utility.INSTANCE
                    .createRestAPIObject(true)
                    .addDirector(
                            director.getPrename(),
                            director.getSurname()
                    );
            addCall.enqueue(new Callback<DirectorDataObject>() {
                @Override
                public void onResponse(Call<DirectorDataObject> call, Response<DirectorDataObject> response) {

                    // The overlays and save button come back on every response, including the one
                    // right before the activity finishes.
                    hideProgress();

                    if (response.isSuccessful()) {
                        director = response.body();
                        saveDirector();
                    } else if (response.code() == 404) {
                        try {
                            int errorCode = new JSONObject(response.errorBody().string()).getInt("error");
                            if (errorCode > 900 && errorCode < 1000) {
                                Log.d("AddDirectorActivity", "error code: " + errorCode);
                                errorTextView.setText(ErrorMessages.getErrorMessage(errorCode));
                                ApplicationContext.showLayoutTemporarily(errorLayout);
                            }
                        } catch (JSONException e) {
                            Log.e("AddDirectorActivity", "error parsing JSON");
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("AddDirectorActivity", "unknown error");
                        errorTextView.setText(ErrorMessages.getErrorMessage(0));
                        ApplicationContext.showLayoutTemporarily(errorLayout);
                    }
                }

                @Override
                public void onFailure(Call<DirectorDataObject> call, Throwable t) {
                    // Transport failures show the message for code 999 after the save button has
                    // been restored.
                    hideProgress();

                    Log.d("", "unknown error");
                    errorTextView.setText(ErrorMessages.getErrorMessage(999));
                    ApplicationContext.showLayoutTemporarily(errorLayout);
                    t.printStackTrace();
                }
            });
        } else {
            Intent intent = new Intent();
            // putExtra needs DirectorDataObject to be Parcelable or Serializable; the caller reads
            // the director back under this key.
            intent.putExtra("de.zaltano.synchron.DIRECTOR", director);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        saveOverlayLayout.setVisibility(View.GONE);
        if (optionsMenu != null) {
            optionsMenu.findItem(0).setEnabled(true);
            optionsMenu.findItem(0).setIcon(2131230841);

        }
    }

    /**
     * Renders each suggestion as "prename surname" in the layout it is given. context has to be an
     * Activity, because getView casts it to get the LayoutInflater.
     */
    public static class DirectorSuggestionAdapter extends ArrayAdapter<DirectorDataObject> {

        public Context context;
        public int layoutResId;
        public List<DirectorDataObject> directorList;

        public DirectorSuggestionAdapter(Context context, int layoutResId, List<DirectorDataObject> directorList) {
            super(context, layoutResId, directorList);
            this.context = context;
            this.layoutResId = layoutResId;
            this.directorList = directorList;
        }

        public static class ViewHolder {
            public TextView titleView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;
            // A new row is inflated only when no recycled view is passed in; its title view is
            // cached in a ViewHolder through setTag, so reused rows skip findViewById.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResId, parent, false);

                holder = new ViewHolder();
                holder.titleView = row.findViewById(R.id.meintest_du_title_text_view);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            DirectorDataObject dir = directorList.get(position);
            holder.titleView.setText(dir.getPrename() + " " + dir.getSurname());

            return row;
        }
    }
}
