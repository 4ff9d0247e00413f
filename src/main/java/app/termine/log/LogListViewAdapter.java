/*
 * Builds the rows of the log list for one production and salary. Each list item is either a String
 * placeholder row that offers to add an entry, or a LogDataObject row that shows one log with its
 * planned, extra and omitted counts and a summary. getView inflates a new row on every call, fills
 * it from the item at its position, and wires click, focus and editor listeners. These listeners
 * change the log or the salary's log list, then ask the LogActivity held as refresher to rebuild
 * the list through refreshLogs. Adding goes through the static addLogEntry and editing the planned
 * count through the static updatePlannedValue, both reading the adapter's production, salary and
 * list. The public control fields are shared by all rows and always hold the controls of the row
 * built last, while each listener captures its own position.
 */
package app.termine.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zaltano.synchron.R;
import de.zaltano.synchron.model.LogDataObject;
import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.termine.takes_co.LogActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * List items are a mix of String and LogDataObject, and getView tells them apart with instanceof.
 * The log handlers cast their item without checking, and String rows hide the title, body, bottom
 * and trailer parts.
 */
public class LogListViewAdapter extends ArrayAdapter<Object> {

    /**
     * Supplies the inflater and every resource lookup, and starts the episode picker for series
     * additions.
     */
    public LogActivity activity;
    public int layoutResourceId;
    /**
     * The same list handed to the ArrayAdapter superclass; every position captured by a listener
     * or passed to the static methods indexes into it.
     */
    public ArrayList<Object> logItems;
    public ProductionDataObject production;
    /**
     * Owns the log list that the add and delete paths change; its salary type id selects the
     * labels, the step size and the number formats.
     */
    public SalaryDataObject salary;
    /**
     * Copied once in the constructor as a primitive, so a later change on the salary does not
     * reach an adapter that already exists.
     */
    public boolean editable;
    /**
     * Typed as the empty LogRefresher, but every handler casts it to LogActivity to call
     * refreshLogs, so the object passed in must be a LogActivity or the cast fails.
     */
    public LogRefresher refresher;

    /**
     * German currency format, used for the constant and variable salary parts and for the computed
     * amount, e.g. 12.5 shows as 12,50 € with a comma decimal.
     */
    public NumberFormat currencyFormat;

    /*
    controls in title state
     */
    public RelativeLayout titleStandardLayout;
    /**
     * Visible only on String placeholder rows; its click adds an entry for that row's position.
     */
    public TextView filmAddTextView;

    /*
    controls in title standard layout
     */
    public ImageView filmImageView;
    public TextView filmTitleTextView;
    public TextView filmSubtitleTextView;
    public ImageView deleteImageView;

    /*
    controls in body layout
     */
    public LinearLayout bodyLayout;
    public TextView typeTextView;
    public TextView salaryTextView;
    public TextView plannedTextView;
    /**
     * The only typed input in a row; its text reaches the log through updatePlannedValue on focus
     * loss or on an editor action.
     */
    public EditText plannedEditText;
    public TextView extraTextView;
    public ImageView extraMinusImage;
    public TextView extraValueTextView;
    public ImageView extraPlusImage;
    public TextView omittedTextView;
    public ImageView omittedMinusImage;
    public TextView omittedValueTextView;
    public ImageView omittedPlusImage;
    public ImageView bottomImage;
    public RelativeLayout addTrailerLayout;
    public TextView addTrailerTextView;

    /*
    controls in summary layout
     */
    public ImageView summaryImage;
    public TextView summaryTitleTextView;
    public TextView summaryMoneyTextView;
    public TextView summaryValuesTextView;

    /**
     * The salary must not be null, because editable is read from it right away.
     */
    public LogListViewAdapter(
            LogActivity activity,
            int layoutResourceId,
            ArrayList<Object> logs,
            ProductionDataObject production,
            SalaryDataObject salary,
            LogRefresher refresher) {

        super(activity, layoutResourceId, logs);

        this.activity = activity;
        this.layoutResourceId = layoutResourceId;
        this.logItems = logs;
        this.production = production;
        this.salary = salary;
        this.editable = salary.getEditable();
        this.refresher = refresher;

        this.currencyFormat = NumberFormat.getCurrencyInstance(Locale.GERMANY);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and the recycled convertView is never reused. All
        // listeners and fields below are therefore set on a fresh view, and the public fields are
        // overwritten with this row's controls.
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(layoutResourceId, parent, false);

        /*
        get controls from layout
         */
        this.titleStandardLayout = (RelativeLayout)convertView.findViewById(R.id.log_title_standard_layout);

        this.filmAddTextView = (TextView)convertView.findViewById(R.id.log_film_add_text_view);
        // Each listener captures the final position. A tap acts on the item the row was built for,
        // not on whatever row the shared fields point at later.
        this.filmAddTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogListViewAdapter.addLogEntry(LogListViewAdapter.this, position);
            }
        });

        this.filmImageView = (ImageView)convertView.findViewById(R.id.log_film_image_view);
        this.filmTitleTextView = (TextView)convertView.findViewById(R.id.log_film_title_text_view);
        this.filmSubtitleTextView = (TextView)convertView.findViewById(R.id.log_film_subtitle_text_view);
        this.deleteImageView = (ImageView)convertView.findViewById(R.id.log_delete_image_view);
        this.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            /*
            get the log item
             */
                LogDataObject logItem = (LogDataObject) logItems.get(position);

            /*
            delete item
             */
                for (LogDataObject log : salary.getLogs()) {

                    // Entries are matched by log id, which is why addLogEntry gives each new entry
                    // an unused id. Only the first match is removed, and the break stops the loop
                    // from going on over the list it just changed. The refresh then selects the
                    // row above, e.g. position 3 selects 2 and position 0 stays 0.
                    if (log.getLogId() == logItem.getLogId()) {

                        salary.getLogs().remove(log);
                        break;
                    }
                }

            /*
            refresh and select the item on top
             */
                ((LogActivity) refresher).refreshLogs(true, Math.max(0, position - 1));
            }
        });

        this.bodyLayout = (LinearLayout)convertView.findViewById(R.id.log_body_layout);
        this.typeTextView = (TextView)convertView.findViewById(R.id.log_type_text_view);
        this.salaryTextView = (TextView)convertView.findViewById(R.id.log_salary_text_view);
        this.plannedTextView = (TextView)convertView.findViewById(R.id.log_planned_text_view);
        this.plannedEditText = (EditText)convertView.findViewById(R.id.log_planned_edit_text);
        // setRawInputType asks for a number keyboard without changing how the text is shown. A
        // comma typed for an hour value still works, because updatePlannedValue turns it into a
        // point.
        this.plannedEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        this.plannedEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {

                Log.d("LogListViewAdapter", "planned value focus change...");

                // Only focus loss commits the text, e.g. typing 12 and then tapping another
                // control stores 12; gaining focus does nothing.
                if (!focused) {

                    Log.d("LogListViewAdapter", "...changed");

                    EditText editText = (EditText)view;
                    String text = editText.getText().toString();

                    LogListViewAdapter.updatePlannedValue(LogListViewAdapter.this, position, text);
                }
            }
        });
        this.plannedEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {

                // A non-null event means the action came from a key. Enter key down is then
                // accepted alongside the soft actions, while shift with Enter is left to the
                // field.
                if (event != null) {

                    /*
                    accept the soft input actions or a key down of enter,
                    but not while the shift key is pressed
                     */
                    if ((action == EditorInfo.IME_ACTION_SEARCH ||
                            action == EditorInfo.IME_ACTION_NEXT ||
                            action == EditorInfo.IME_ACTION_DONE ||
                            (event.getAction() == KeyEvent.ACTION_DOWN &&
                                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) &&
                            !event.isShiftPressed()) {

                        Log.d("LogListViewAdapter", "planned value action 1");

                        EditText editText = (EditText)view;
                        String text = editText.getText().toString();

                        LogListViewAdapter.updatePlannedValue(LogListViewAdapter.this, position, text);
                        InputMethodManager keyboard = (InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // Hides the soft keyboard if it is open. Returning true consumes the
                        // action.
                        keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);

                        return true;
                    }
                }
                else {

                    /*
                    handle the soft input actions only
                     */
                    if (action == EditorInfo.IME_ACTION_SEARCH ||
                            action == EditorInfo.IME_ACTION_NEXT ||
                            action == EditorInfo.IME_ACTION_DONE) {

                        Log.d("LogListViewAdapter", "planned value action 2");

                        EditText editText = (EditText)view;
                        String text = editText.getText().toString();

                        LogListViewAdapter.updatePlannedValue(LogListViewAdapter.this, position, text);
                        // Without a key event there is no keyboard state to test, so the soft
                        // keyboard is toggled instead of hidden by window token.
                        InputMethodManager keyboard = (InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        keyboard.toggleSoftInput(0, 0);

                        return true;
                    }
                }

                // Returning false lets the field handle any other action or key itself.
                return false;
            }
        });
        // With editable false the field cannot take focus. Neither the focus handler nor the
        // editor handler can then commit a value.
        this.plannedEditText.setFocusable(editable);
        this.extraTextView = (TextView)convertView.findViewById(R.id.log_extra_text_view);
        this.extraMinusImage = (ImageView)convertView.findViewById(R.id.log_extra_minus_image_view);
        this.extraMinusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            /*
            get the log item
             */
                LogDataObject logItem = (LogDataObject)logItems.get(position);

            /*
            update takes
             */
                if (logItem.getAddedTakes() > 0) {

                    // The step is 0.25 for salary type 4, whose labels below use the hours
                    // strings, and 1 for every other type. The surrounding guard stops a zero
                    // count from being lowered, e.g. 0.5 becomes 0.25 and 0 stays 0.
                    double value = logItem.getAddedTakes();
                    double delta = 1;
                    if (salary.getSalaryTypeId() == 4)
                        delta = 0.25;

                    value = value - delta;
                    // The difference is taken in double and stored as float; quarter steps are
                    // exact in both. The refresh below runs even when a zero count was left
                    // unchanged, passing -1 where delete and add pass a row index.
                    logItem.setAddedTakes((float)value);
                }


            /*
            refresh
             */
                ((LogActivity) refresher).refreshLogs(true, -1);
            }
        });
        this.extraValueTextView = (TextView)convertView.findViewById(R.id.log_extra_value_text_view);
        this.extraPlusImage = (ImageView)convertView.findViewById(R.id.log_extra_plus_image_view);
        this.extraPlusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            /*
            get the log item
             */
                LogDataObject logItem = (LogDataObject)logItems.get(position);

            /*
            update takes
             */
                double value = logItem.getAddedTakes();
                double delta = 1;
                if (salary.getSalaryTypeId() == 4)
                    delta = 0.25;

                // No upper bound is applied; e.g. with step 1 a count of 4 becomes 5, and with
                // step 0.25 a value of 1.75 becomes 2.0.
                value = value + delta;
                logItem.setAddedTakes((float)value);

            /*
            refresh
             */
                ((LogActivity) refresher).refreshLogs(true, -1);
            }
        });
        this.omittedTextView = (TextView)convertView.findViewById(R.id.log_omitted_text_view);
        this.omittedMinusImage = (ImageView)convertView.findViewById(R.id.log_omitted_minus_image_view);
        this.omittedMinusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            /*
            get the log item
             */
                LogDataObject logItem = (LogDataObject)logItems.get(position);

            /*
            update takes
             */
                if (logItem.getDroppedTakes() > 0) {

                    // Same guard and step rule as the extra counter, applied to the dropped count,
                    // e.g. 2 dropped takes become 1.
                    double value = logItem.getDroppedTakes();
                    double delta = 1;
                    if (salary.getSalaryTypeId() == 4)
                        delta = 0.25;

                    value = value - delta;
                    logItem.setDroppedTakes((float)value);
                }


            /*
            refresh
             */
                ((LogActivity) refresher).refreshLogs(true, -1);
            }
        });
        this.omittedValueTextView = (TextView)convertView.findViewById(R.id.log_omitted_value_text_view);
        this.omittedPlusImage = (ImageView)convertView.findViewById(R.id.log_omitted_plus_image_view);
        this.omittedPlusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            /*
            get the log item
             */
                LogDataObject logItem = (LogDataObject)logItems.get(position);

            /*
            update takes
             */
                double value = logItem.getDroppedTakes();
                double delta = 1;
                if (salary.getSalaryTypeId() == 4)
                    delta = 0.25;

                // Raises the dropped count without a limit, using the same step rule as the extra
                // plus button.
                value = value + delta;
                logItem.setDroppedTakes((float)value);

            /*
            refresh
             */
                ((LogActivity) refresher).refreshLogs(true, -1);
            }
        });
        this.bottomImage = (ImageView)convertView.findViewById(R.id.log_bottom_image_view);
        this.addTrailerLayout = (RelativeLayout)convertView.findViewById(R.id.log_add_trailer_layout);
        // Shown on the last log row. It calls addLogEntry like the placeholder does, but
        // addLogEntry finds a LogDataObject at this position, so for films the new entry becomes a
        // trailer.
        this.addTrailerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /*
                add a new log entry
                 */
                LogListViewAdapter.addLogEntry(LogListViewAdapter.this, position);
            }
        });
        this.addTrailerTextView = (TextView)convertView.findViewById(R.id.log_trailer_add_text_view);

        this.summaryImage = (ImageView)convertView.findViewById(R.id.log_summary_image_view);
        // Flips the row between the count summary and the money summary. The flag is stored on the
        // log itself and read back by the summary branch of getView.
        this.summaryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /*
                get the log item
                 */
                LogDataObject logItem = (LogDataObject)logItems.get(position);

                /*
                toggle take info
                 */
                logItem.setTakeInfoVisible(!logItem.isTakeInfoVisible());

                /*
                refresh
                 */
                ((LogActivity) refresher).refreshLogs(true, -1);
            }
        });
        this.summaryTitleTextView = (TextView)convertView.findViewById(R.id.log_summary_title_text_view);
        this.summaryMoneyTextView = (TextView)convertView.findViewById(R.id.log_summary_money_text_view);
        this.summaryValuesTextView = (TextView)convertView.findViewById(R.id.log_summary_values_text_view);

        /*
        translate elements to standard configuration
         */

        Object logItem = this.logItems.get(position);

        // String items are placeholder rows holding a production type name; they show only the add
        // control.
        if (logItem instanceof String) {

            String logString = (String)logItem;

            /*
            show film add control
             */
            this.filmAddTextView.setVisibility(View.VISIBLE);

            /*
            hide log control
             */
            this.titleStandardLayout.setVisibility(View.GONE);
            this.bodyLayout.setVisibility(View.GONE);
            this.bottomImage.setVisibility(View.GONE);
            this.addTrailerLayout.setVisibility(View.GONE);

            /*
            fill data to log control
             */
            if (this.production.isSeries()) {

                this.filmAddTextView.setText(this.activity.getResources().getString(R.string.log_add_episode));
            }
            else {
                // For non-series productions, synchron, voiceover and videogame offer their main
                // item at position 0 and a trailer at any later placeholder. Audiobook, audiodrama
                // and commercial offer their item at every position. Any other string keeps the
                // text from the layout.
                switch (logString) {

                    case "synchron":
                    case "voiceover":

                        if (position == 0)
                            this.filmAddTextView.setText(this.activity.getResources().getString(R.string.log_add_film));
                        else {
                            this.filmAddTextView.setText(this.activity.getResources().getString(R.string.log_add_trailer));
                        }

                        break;

                    case "videogame":

                        if (position == 0)
                            this.filmAddTextView.setText(this.activity.getResources().getString(R.string.log_add_video_game));
                        else {
                            this.filmAddTextView.setText(this.activity.getResources().getString(R.string.log_add_trailer));
                        }

                        break;

                    case "audiobook":

                        this.filmAddTextView.setText(this.activity.getResources().getString(R.string.log_add_audio_book));
                        break;

                    case "audiodrama":

                        this.filmAddTextView.setText(this.activity.getResources().getString(R.string.log_add_radio_play));
                        break;

                    case "commercial":

                        this.filmAddTextView.setText(this.activity.getResources().getString(R.string.log_add_commercial));
                        break;
                }
            }
        }
        else {

            // Any item that is not a String is treated as a LogDataObject.
            LogDataObject log = (LogDataObject)logItem;

            /*
            hide film add control
             */
            this.filmAddTextView.setVisibility(View.GONE);

            /*
            show log control
             */
            this.titleStandardLayout.setVisibility(View.VISIBLE);
            this.bodyLayout.setVisibility(View.VISIBLE);

            /*
            disable clicks if not editable
             */
            this.addTrailerLayout.setClickable(this.editable);
            this.deleteImageView.setClickable(this.editable);
            this.plannedEditText.setClickable(this.editable);
            this.extraMinusImage.setClickable(this.editable);
            this.extraPlusImage.setClickable(this.editable);
            this.omittedMinusImage.setClickable(this.editable);
            this.omittedPlusImage.setClickable(this.editable);

            /*
            fill standard log control data
             */
            if (this.salary.getSalaryTypeId() == 1 || this.salary.getSalaryTypeId() == 5) {

                this.plannedTextView.setText(String.format("%s %s",
                        this.activity.getResources().getString(R.string.log_planned),
                        this.activity.getResources().getString(R.string.log_takes)));

                this.extraTextView.setText(String.format("%s %s",
                        this.activity.getResources().getString(R.string.log_extra),
                        this.activity.getResources().getString(R.string.log_takes)));

                this.omittedTextView.setText(String.format("%s %s",
                        this.activity.getResources().getString(R.string.log_omitted),
                        this.activity.getResources().getString(R.string.log_takes)));
            }
            else if (this.salary.getSalaryTypeId() == 2) {

                this.plannedTextView.setText(String.format("%s %s",
                        this.activity.getResources().getString(R.string.log_planned),
                        this.activity.getResources().getString(R.string.log_lines)));

                this.extraTextView.setText(String.format("%s %s",
                        this.activity.getResources().getString(R.string.log_extra),
                        this.activity.getResources().getString(R.string.log_lines)));

                this.omittedTextView.setText(String.format("%s %s",
                        this.activity.getResources().getString(R.string.log_omitted),
                        this.activity.getResources().getString(R.string.log_lines)));
            }
            else if (this.salary.getSalaryTypeId() == 3) {

                this.plannedTextView.setText(String.format("%s %s",
                        this.activity.getResources().getString(R.string.log_planned),
                        this.activity.getResources().getString(R.string.log_songs)));

                this.extraTextView.setText(String.format("%s %s",
                        this.activity.getResources().getString(R.string.log_extra),
                        this.activity.getResources().getString(R.string.log_songs)));

                this.omittedTextView.setText(String.format("%s %s",
                        this.activity.getResources().getString(R.string.log_omitted),
                        this.activity.getResources().getString(R.string.log_songs)));
            }
            else if (this.salary.getSalaryTypeId() == 6) {

                this.plannedTextView.setText(String.format("%s %s",
                        this.activity.getResources().getString(R.string.log_planned),
                        this.activity.getResources().getString(R.string.log_spots)));

                this.extraTextView.setText(String.format("%s %s",
                        this.activity.getResources().getString(R.string.log_extra),
                        this.activity.getResources().getString(R.string.log_spots)));

                this.omittedTextView.setText(String.format("%s %s",
                        this.activity.getResources().getString(R.string.log_omitted),
                        this.activity.getResources().getString(R.string.log_spots)));
            }
            else if (this.salary.getSalaryTypeId() == 4) {

                this.plannedTextView.setText(String.format("%s %s",
                        this.activity.getResources().getString(R.string.log_planned),
                        this.activity.getResources().getString(R.string.log_hours)));

                this.extraTextView.setText(String.format("%s %s",
                        this.activity.getResources().getString(R.string.log_extra),
                        this.activity.getResources().getString(R.string.log_hours)));

                this.omittedTextView.setText(String.format("%s %s",
                        this.activity.getResources().getString(R.string.log_omitted),
                        this.activity.getResources().getString(R.string.log_hours)));
            }

            if (this.production.isSeries()) {

                /*
                series
                 */

                this.filmImageView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_series));

                // Only the last list item gets the add-episode trailer, and every other row gets
                // the bottom image, e.g. with 4 items only position 3 shows the trailer.
                if (position + 1 == this.logItems.size()) {

                    this.addTrailerLayout.setVisibility(View.VISIBLE);
                    this.bottomImage.setVisibility(View.GONE);
                }
                else {

                    this.addTrailerLayout.setVisibility(View.GONE);
                    this.bottomImage.setVisibility(View.VISIBLE);
                }
                this.addTrailerTextView.setText(this.activity.getResources().getString(R.string.log_add_episode));

                String episodeOriginal = log.getEpisode().getTitleOriginal();

                if (episodeOriginal == null || episodeOriginal.equals(""))
                    episodeOriginal = this.activity.getResources().getString(R.string.log_no_original);

                // Season and a two-digit episode are joined before the title, e.g. season 2
                // episode 5 titled Pilot gives 205 Pilot, and season 12 episode 3 gives 1203. A
                // null or empty title was replaced with the placeholder string just above.
                this.filmTitleTextView.setText(String.format("%d%02d %s",
                        log.getEpisode().getSeason(),
                        log.getEpisode().getEpisode(),
                        episodeOriginal));

                String episodeGerman = log.getEpisode().getTitleGerman();

                if (episodeGerman == null || episodeGerman.equals(""))
                    episodeGerman = this.activity.getResources().getString(R.string.log_no_german);

                // The subtitle line repeats the same pattern with the German season, episode and
                // title.
                this.filmSubtitleTextView.setText(String.format("%d%02d %s",
                        log.getEpisode().getSeason_de(),
                        log.getEpisode().getEpisode_de(),
                        episodeGerman));
            }
            else {

                /*
                film
                 */

                this.filmImageView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_film));

                /*
                add trailer for specific types
                 */
                if (position + 1 == this.logItems.size() &&
                        (this.production.getProductionType().getName().equals("synchron") ||
                                this.production.getProductionType().getName().equals("videogame") ||
                                this.production.getProductionType().getName().equals("voiceover"))) {

                    // Only the last item of a synchron, videogame or voiceover production offers
                    // adding a trailer.
                    this.addTrailerLayout.setVisibility(View.VISIBLE);
                    this.bottomImage.setVisibility(View.GONE);
                    this.addTrailerTextView.setText(this.activity.getResources().getString(R.string.log_add_trailer));
                }
                else {

                    // Other rows and other types show the bottom image. The subtitle below shows
                    // the trailer text for trailer logs and otherwise follows the production type
                    // name. The title falls back from working title to original title to German
                    // title, skipping null or empty ones.
                    this.addTrailerLayout.setVisibility(View.GONE);
                    this.bottomImage.setVisibility(View.VISIBLE);
                }

                /*
                subtitle
                 */
                if (log.isTrailer())
                    this.filmSubtitleTextView.setText(this.activity.getResources().getString(R.string.log_subtitle_trailer));
                else if (this.production.getProductionType().getName().equals("synchron"))
                    this.filmSubtitleTextView.setText(this.activity.getResources().getString(R.string.log_subtitle_film));
                else if (this.production.getProductionType().getName().equals("videogame"))
                    this.filmSubtitleTextView.setText(this.activity.getResources().getString(R.string.log_subtitle_video_game));
                else if (this.production.getProductionType().getName().equals("audiobook"))
                    this.filmSubtitleTextView.setText(this.activity.getResources().getString(R.string.log_subtitle_audio_book));
                else if (this.production.getProductionType().getName().equals("audiodrama"))
                    this.filmSubtitleTextView.setText(this.activity.getResources().getString(R.string.log_subtitle_radio_play));
                else if (this.production.getProductionType().getName().equals("commercial"))
                    this.filmSubtitleTextView.setText(this.activity.getResources().getString(R.string.log_subtitle_commercial));
                else if (this.production.getProductionType().getName().equals("voiceover"))
                    this.filmSubtitleTextView.setText(this.activity.getResources().getString(R.string.log_subtitle_film));

                /*
                title
                 */
                if (this.production.getTitleWorking() != null && !this.production.getTitleWorking().equals(""))
                    this.filmTitleTextView.setText(this.production.getTitleWorking());
                else if (this.production.getTitleOriginal() != null && !this.production.getTitleOriginal().equals(""))
                    this.filmTitleTextView.setText(this.production.getTitleOriginal());
                else
                    this.filmTitleTextView.setText(this.production.getTitleDe());
            }
            // Shows the type title and the constant and variable salary parts, e.g. 100,00 € /
            // 12,50 €.
            this.typeTextView.setText(this.salary.getSalaryTypeTitle());
            this.salaryTextView.setText(String.format("%s / %s",
                    this.currencyFormat.format(this.salary.getConstantComponent()),
                    this.currencyFormat.format(this.salary.getVariableComponent())));

            // Type 4 values show two decimals with a comma, e.g. 1.5 gives 1,50; other types round
            // to whole numbers, e.g. 3.0 gives 3. The replace turns a point into a comma and
            // changes nothing when the default locale already writes a comma.
            if (this.salary.getSalaryTypeId() == 4) {

                this.plannedEditText.setText(String.format("%.2f", log.getScheduledTakes()).replace(".", ","));
                this.extraValueTextView.setText(String.format("%.2f", log.getAddedTakes()).replace(".", ","));
                this.omittedValueTextView.setText(String.format("%.2f", log.getDroppedTakes()).replace(".", ","));
            } else {

                this.plannedEditText.setText(String.format("%.0f", log.getScheduledTakes()));
                this.extraValueTextView.setText(String.format("%.0f", log.getAddedTakes()));
                this.omittedValueTextView.setText(String.format("%.0f", log.getDroppedTakes()));
            }

            // Singular and plural unit words for the summary; both stay empty for a type id
            // outside the listed ones.
            String takeInfo = "";
            String takesInfo = "";

            if (this.salary.getSalaryTypeId() == 1 || this.salary.getSalaryTypeId() == 5) {

                takeInfo = this.activity.getResources().getString(R.string.log_take);
                takesInfo = this.activity.getResources().getString(R.string.log_takes);
            }
            else if (this.salary.getSalaryTypeId() == 2) {

                takeInfo = this.activity.getResources().getString(R.string.log_line);
                takesInfo = this.activity.getResources().getString(R.string.log_lines);
            }
            else if (this.salary.getSalaryTypeId() == 3) {

                takeInfo = this.activity.getResources().getString(R.string.log_song);
                takesInfo = this.activity.getResources().getString(R.string.log_songs);
            }
            else if (this.salary.getSalaryTypeId() == 6) {

                takeInfo = this.activity.getResources().getString(R.string.log_spot);
                takesInfo = this.activity.getResources().getString(R.string.log_spots);
            }
            else if (this.salary.getSalaryTypeId() == 4) {

                takeInfo = this.activity.getResources().getString(R.string.log_hour);
                takesInfo = this.activity.getResources().getString(R.string.log_hours);
            }

            // The log's own toggle chooses whether the summary shows the resulting count or its
            // money value.
            if (log.isTakeInfoVisible()) {

                this.summaryImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_work_time));
                this.summaryTitleTextView.setText(takesInfo);

                if (this.salary.getSalaryTypeId() == 4) {

                    this.summaryValuesTextView.setText(String.format("%.2f disponiert",
                            log.getScheduledTakes()).replace(".", ","));
                    // The resulting count is planned plus extra minus omitted, e.g. 10 + 2 - 1 =
                    // 11. The values line shows the planned count followed by the fixed text
                    // disponiert.
                    this.summaryMoneyTextView.setText(String.format("%.2f",
                            log.getScheduledTakes() + log.getAddedTakes() - log.getDroppedTakes()).replace(".", ","));
                }
                else {

                    this.summaryValuesTextView.setText(String.format("%.0f disponiert",
                            log.getScheduledTakes()));
                    this.summaryMoneyTextView.setText(String.format("%.0f",
                            log.getScheduledTakes() + log.getAddedTakes() - log.getDroppedTakes()));
                }
            }
            else {

                // The money summary lists the rate per singular unit, e.g. 12,50 € / Take.
                this.summaryImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_salary));
                this.summaryTitleTextView.setText(this.activity.getResources().getString(R.string.log_salary));
                this.summaryValuesTextView.setText(String.format("%s / %s",
                        this.currencyFormat.format(this.salary.getVariableComponent()),
                        takeInfo));

                // The resulting count is multiplied by the variable part as float, e.g. (10 + 2 -
                // 1) × 12.5 = 137.5, shown as 137,50 €.
                this.summaryMoneyTextView.setText(String.format("%s",
                        this.currencyFormat.format(
                                (log.getScheduledTakes() + log.getAddedTakes() - log.getDroppedTakes()) *
                                        this.salary.getVariableComponent().floatValue())));
            }
        }

        // Returns the freshly inflated row; convertView now refers to it, not to the view passed
        // in.
        return convertView;
    }

    /**
     * For series, opens a list screen to pick an episode. Otherwise, creates an empty log in the
     * salary's list, places it by its trailer flag and refreshes.
     */
    public static void addLogEntry(LogListViewAdapter adapter, int position) {

        // A new entry is a trailer unless the production is a series or the tap came from a
        // placeholder at position 0. For example, the placeholder at 0 adds the main item, while a
        // placeholder at 2 or the trailer row under any log adds a trailer.
        boolean trailer = true;
        if (adapter.production.isSeries() || (adapter.logItems.get(position) instanceof String && position <= 0))
            trailer = false;

        /*
        start fast list activity for a series
        or add a new log item otherwise
         */
        if (adapter.production.isSeries()) {

            // No log is created here. The production and salary travel as extras with list type
            // 10, and the result returns to the activity under request code 0.
            Intent intent = new Intent(adapter.activity, FastScrollListActivity.class);
            intent.putExtra("de.zaltano.synchron.LIST_TYPE", 10);
            intent.putExtra("de.zaltano.synchron.PRODUCTION", adapter.production);
            intent.putExtra("de.zaltano.synchron.SALARY", adapter.salary);
            adapter.activity.startActivityForResult(intent, 0);
        }
        else {

            LogDataObject newLog = new LogDataObject();
            // The new entry gets a negative id built from the salary id and the current log count,
            // e.g. salary id 7 with 3 logs gives -703; the count is raised until the id is unused.
            // The delete handler matches entries by this id.
            int count = adapter.salary.getLogs().size();
            // Each pass scans all logs, and a clash raises count by one and scans again. The loop
            // therefore ends on the first free value at or above the current log count.
            boolean taken = true;
            while (taken) {
                taken = false;
                for (LogDataObject existing : adapter.salary.getLogs())
                    if (existing.getLogId() == -(100 * Math.abs(adapter.salary.getSalaryId()) + count))
                        taken = true;
                if (taken)
                    count++;
            }
            newLog.setLogId(-(100 * Math.abs(adapter.salary.getSalaryId()) + count));
            newLog.setTrailer(trailer);

            // Series never reach this branch, so only the trailer flag decides. Non-trailers go to
            // index 0 and row 0 is selected. Trailers are appended and the new list size is
            // passed, e.g. 3 logs grow to 4 and 4 is passed.
            if (!adapter.production.isSeries() && !trailer) {

                /*
                insert on top for standard logs
                 */
                adapter.salary.getLogs().add(0, newLog);

                /*
                refresh log list and select top item
                 */
                ((LogActivity) adapter.refresher).refreshLogs(true, 0);
            }
            else {

                /*
                add to bottom for trailers
                 */
                adapter.salary.getLogs().add(newLog);

                /*
                refresh log list and select the added item
                 */
                ((LogActivity) adapter.refresher).refreshLogs(true, adapter.salary.getLogs().size());
            }
        }
    }

    /**
     * Parses the typed planned count into the log at position and refreshes only when the stored
     * value changed.
     */
    public static void updatePlannedValue(LogListViewAdapter adapter, int position, String eventText) {

        /*
        get the log item and old value
         */
        Object listObject = adapter.logItems.get(position);

        // Placeholder rows and null text are ignored and leave the list untouched.
        if (!(listObject instanceof String)) {

            if (eventText != null) {

                LogDataObject log = (LogDataObject)listObject;
                float old = log.getScheduledTakes();
                String logText = eventText;
                // A comma decimal is accepted by turning it into a point, e.g. 1,5 parses to 1.5.
                logText = logText.replace(",", ".");
                float value = 0;
                try {

                    value = Float.parseFloat(logText);
                }
                catch (Exception ex) {

                    // Text that cannot be parsed, such as an empty field, stores 0.
                    Log.d("LogListViewAdapter", "planned value cannot be parsed");

                    value = 0;
                }
                log.setScheduledTakes(value);

                // Refreshes only on a real change. The focus handler and the editor handler may
                // both commit the same text, and the second call then leaves the list alone, e.g.
                // typing 8 over 8 triggers no rebuild.
                if (old != log.getScheduledTakes()) {

            /*
            refresh
             */
                    ((LogActivity) adapter.refresher).refreshLogs(true, -1);
                }
            }
        }
    }

    /**
     * Empty marker type; the object behind it must still be a LogActivity, since every refresh
     * casts to that class.
     */
    public interface LogRefresher {}
}
