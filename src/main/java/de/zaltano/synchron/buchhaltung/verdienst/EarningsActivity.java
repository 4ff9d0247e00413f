/*
 * Shows earnings sums (total, open and paid) for the year, the month and the calendar week that
 * contain a selected week, formatted as German currency. The shared calendar field is moved only
 * by navigate, which shifts it by years, months or days and snaps it back to the Monday of that
 * week under Locale.GERMANY. It then requests the earnings for that Monday through the following
 * six days and fills the views once the response for the still-displayed week arrives. Three arrow
 * icons open NumberPicker dialogs whose chosen index, kept in selectedIndex through onValueChange,
 * is turned into a navigate call, and a "Heute" menu item jumps back to the current week. onCreate
 * must call navigate(RESET, …) before anything reads calendar, and the year picker also needs
 * startDate to be set.
 */
package de.zaltano.synchron.buchhaltung.verdienst;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.earnings.request.StartDateCallback;

import com.joanzapata.iconify.widget.IconTextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.EarningsDataObject;
import de.zaltano.synchron.webservice.Utility;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EarningsActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener {

    public RelativeLayout progressLayout;
    public RelativeLayout errorLayout;
    public TextView errorTextView;

    public TextView yearTextView;
    public TextView yearAmountTextView;
    public TextView yearOpenTextView;
    public TextView yearPaidTextView;
    public IconTextView yearArrowDown;

    public TextView monthTextView;
    public TextView monthAmountTextView;
    public TextView monthOpenTextView;
    public TextView monthPaidTextView;
    public IconTextView monthArrowDown;

    public TextView weekTextView;
    public TextView weekSubtextView;
    public TextView weekAmountTextView;
    public TextView weekOpenTextView;
    public TextView weekPaidTextView;
    public IconTextView weekArrowDown;

    /**
     * Read only by the year picker, as the earliest end of its range; no code in this class
     * assigns it, so it has to be non-null before the year arrow is clicked.
     */
    public Date startDate;
    /**
     * Latest end of the year picker's range, fixed to the moment the activity object is created.
     */
    public Date endDate = new Date();

    /**
     * Monday of the displayed week; it is null until navigate(RESET, …) creates it, and it keeps
     * the time of day from that moment through all later shifts.
     */
    public GregorianCalendar calendar;

    // Array to save the loaded earnings
    public ArrayList<EarningsDataObject> earnings;

    public SimpleDateFormat dateFormat;
    /**
     * Index chosen in whichever picker dialog is open; each dialog resets it when opened,
     * onValueChange updates it, and the OK handler compares it with the index captured at opening.
     */
    public int selectedIndex;

    /**
     * Initializing this activity with its normal procedures.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_earnings);

        // Getting the UI components.
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        errorLayout = (RelativeLayout) findViewById(R.id.overlay_error_layout);
        errorTextView = (TextView) findViewById(R.id.overlay_error_text_view);
        RelativeLayout saveLayout = (RelativeLayout) findViewById(R.id.overlay_save_layout);

        yearTextView = (TextView) findViewById(R.id.earnings_year_text_view);
        yearAmountTextView = (TextView) findViewById(R.id.earnings_year_amount_text_view);
        yearOpenTextView = (TextView) findViewById(R.id.earnings_year_open_text_view);
        yearPaidTextView = (TextView) findViewById(R.id.earnings_year_paid_text_view);
        yearArrowDown = (IconTextView) findViewById(R.id.earnings_arrow_down_year);
        yearArrowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EarningsActivity.this);
                NumberPicker picker = new NumberPicker(EarningsActivity.this);

                Calendar startCal = toCalendar(startDate);
                Calendar endCal = toCalendar(endDate);

                // yearNumber counts full years between startDate and endDate: the difference of
                // the years, minus one when the start's month and day come later in the year than
                // the end's.
                int yearNumber = endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR);
                if (startCal.get(Calendar.MONTH) > endCal.get(Calendar.MONTH)
                        || (startCal.get(Calendar.MONTH) == endCal.get(Calendar.MONTH) &&
                        startCal.get(Calendar.DAY_OF_MONTH) > endCal.get(Calendar.DAY_OF_MONTH))) {
                    --yearNumber;
                }

                int currentYear = toCalendar(endDate).get(Calendar.YEAR);
                int currentPosition = calendar.get(Calendar.YEAR);
                ArrayList<String> years = new ArrayList<>();

                selectedIndex = 0;
                // The list has yearNumber + 2 entries counting down from the end year, so index 0
                // is the newest; e.g. a year difference of 4 with the start later in the year
                // gives yearNumber 3 and five entries, from the end year down to the start year.
                for (int i = 0; i < yearNumber + 2; ++i) {
                    years.add(String.valueOf(currentYear - i));
                    // Preselects the year of the displayed week; if that year is not in the list,
                    // the index stays 0.
                    if (currentYear - i == currentPosition) {
                        selectedIndex = i;
                    }
                }

                String[] values = new String[years.size()];
                years.toArray(values);
                picker.setDisplayedValues(values);
                picker.setMaxValue(years.size() - 1);
                picker.setMinValue(0);
                picker.setValue(selectedIndex);
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                picker.setWrapSelectorWheel(true);
                picker.setOnValueChangedListener(EarningsActivity.this);

                // j keeps the index at opening, so the OK handler can measure how far the wheel
                // moved by comparing it with the final selectedIndex.
                final int j = selectedIndex;

                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Years are listed newest first, so a larger index means an earlier year:
                        // moving from index 0 to 2 calls navigate(PRIOR, 2), while an unchanged
                        // index takes the LATER branch with 0 and only reloads the same week.
                        if (j < selectedIndex) {
                            // earlier
                            navigate(PRIOR, selectedIndex - j);
                        } else {
                            // later
                            navigate(LATER, j - selectedIndex);
                        }
                    }
                });

                // Setting the view of the builder to the custom layout
                builder.setView(picker);

                AlertDialog dialog = builder.create();

                dialog.show();
            }
        });

        monthTextView = (TextView) findViewById(R.id.earnings_month_text_view);
        monthAmountTextView = (TextView) findViewById(R.id.earnings_month_amount_text_view);
        monthOpenTextView = (TextView) findViewById(R.id.earnings_month_open_text_view);
        monthPaidTextView = (TextView) findViewById(R.id.earnings_month_paid_text_view);
        monthArrowDown = (IconTextView) findViewById(R.id.earnings_arrow_down_month);
        monthArrowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EarningsActivity.this);
                NumberPicker picker = new NumberPicker(EarningsActivity.this);

                // Month names come from DateFormatSymbols in the default locale, January first, so
                // an index equals Calendar.MONTH of the displayed Monday.
                int currentPosition = calendar.get(Calendar.MONTH);
                ArrayList<String> months = new ArrayList<>();
                DateFormatSymbols s = new DateFormatSymbols();

                // getMonths returns 13 entries, the last being an empty name for a thirteenth
                // month, so only the first 12 are copied.
                for (int i = 0; i < 12; ++i) {
                    months.add(s.getMonths()[i]);
                }
                selectedIndex = currentPosition;

                String[] values = new String[months.size()];
                months.toArray(values);
                picker.setDisplayedValues(values);
                picker.setMaxValue(months.size() - 1);
                picker.setMinValue(0);
                picker.setValue(selectedIndex);
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                picker.setWrapSelectorWheel(true);
                picker.setOnValueChangedListener(EarningsActivity.this);

                final int j = selectedIndex;

                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Here indices rise with time, so a larger index is later: moving from
                        // March (2) to June (5) calls navigate(M_LATER, 3); navigate then steps
                        // back to the Monday of the resulting week, which can fall in the previous
                        // month.
                        if (j < selectedIndex) {
                            // later
                            navigate(M_LATER, selectedIndex - j);
                        } else {
                            // earlier
                            navigate(M_PRIOR, j - selectedIndex);
                        }
                    }
                });


                // Setting the view of the builder to the custom layout
                builder.setView(picker);

                AlertDialog dialog = builder.create();

                dialog.show();
            }
        });

        weekTextView = (TextView) findViewById(R.id.earnings_week_text_view);
        weekSubtextView = (TextView) findViewById(R.id.earnings_week_subtext_text_view);
        weekAmountTextView = (TextView) findViewById(R.id.earnings_week_amount_text_view);
        weekOpenTextView = (TextView) findViewById(R.id.earnings_week_open_text_view);
        weekPaidTextView = (TextView) findViewById(R.id.earnings_week_paid_text_view);
        weekArrowDown = (IconTextView) findViewById(R.id.earnings_arrow_down_week);
        weekArrowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EarningsActivity.this);
                NumberPicker picker = new NumberPicker(EarningsActivity.this);

                ArrayList<String> weeks = new ArrayList<>();
                // The week list is built from the first day of the displayed month: the new
                // calendar starts at the current time and gets the displayed month, year and day
                // 1.
                int currentPosition = calendar.get(Calendar.WEEK_OF_YEAR);
                GregorianCalendar gregorianCalendar = new GregorianCalendar(Locale.GERMANY);
                gregorianCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                gregorianCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                gregorianCalendar.set(Calendar.DAY_OF_MONTH, 1);
                int counter = 0;

                selectedIndex = 0;
                // i only counts steps: 0, 7, 14, 21 and 28 give five entries, each 7 days after
                // the previous one from the 1st, labelled with its week number under
                // Locale.GERMANY's week rules.
                for (int i = 0; i < 31; i += 7) {
                    weeks.add(new StringBuilder()
                            .append("KW ")
                            .append(gregorianCalendar.get(Calendar.WEEK_OF_YEAR))
                            .toString());
                    // Matches the displayed week by its number; if none of the five entries
                    // matches, the index stays 0.
                    if (currentPosition == gregorianCalendar.get(Calendar.WEEK_OF_YEAR)) {
                        selectedIndex = counter;
                    }
                    ++counter;
                    gregorianCalendar.add(Calendar.DAY_OF_MONTH, 7);
                }

                String[] values = new String[weeks.size()];
                weeks.toArray(values);
                picker.setDisplayedValues(values);
                picker.setMaxValue(weeks.size() - 1);
                picker.setMinValue(0);
                picker.setValue(selectedIndex);
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                picker.setWrapSelectorWheel(true);
                picker.setOnValueChangedListener(EarningsActivity.this);

                final int j = selectedIndex;

                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Each index step is one week, so it becomes 7 days: moving from index 1
                        // to 3 calls navigate(W_LATER, 14).
                        if (j < selectedIndex) {
                            // later
                            navigate(W_LATER, 7 * (selectedIndex - j));
                        } else {
                            // earlier
                            navigate(W_PRIOR, 7 * (j - selectedIndex));
                        }
                    }
                });


                // Setting the view of the builder to the custom layout
                builder.setView(picker);

                AlertDialog dialog = builder.create();

                dialog.show();
            }
        });

        // navigate's response handler cuts this pattern's output at fixed positions, 3 to 5 for
        // the month and 6 onward for the year, so the pattern and those offsets have to change
        // together; it must be set before the navigate call below, whose RESET also creates
        // calendar.
        dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

        // reset to the current week and load its earnings
        navigate(RESET, 1);
        // Showing the progress layout to indicate the beginning of the query.
        progressLayout.setVisibility(View.VISIBLE);

        // Initializing the rest api object and requesting the time span of the events
        Utility.INSTANCE.createRestAPIObject(true, false, true, false).getSearchEventsTimespan()
                .enqueue(new StartDateCallback(this));
    }

    /**
     * Converts a date to a calendar and returns it.
     * @param date date to convert into calendar
     * @return converted calendar
     */
    public static Calendar toCalendar(Date date){
        // Locale.GERMANY makes Monday the first day of the week, which the year comparison does
        // not depend on but navigate's alignment does; the time zone is the device default.
        Calendar cal = Calendar.getInstance(Locale.GERMANY);
        cal.setTime(date);
        return cal;
    }

    /** Direction codes for navigate. */
    private static final int PRIOR = 0;
    private static final int LATER = 1;
    private static final int M_PRIOR = 2;
    private static final int M_LATER = 3;
    private static final int W_PRIOR = 4;
    private static final int W_LATER = 5;
    private static final int RESET = 6;

    /**
     * Shifts calendar by number years, months or days depending on direction, or jumps to the
     * current moment for RESET, which ignores number; an unknown direction shifts nothing but
     * still aligns and reloads.
     */
    public final void navigate(int direction, int number) {
        switch (direction) {
            case PRIOR: {
                calendar.add(Calendar.YEAR, -number);
                break;
            }
            case LATER: {
                calendar.add(Calendar.YEAR, number);
                break;
            }
            case M_PRIOR: {
                calendar.add(Calendar.MONTH, -number);
                break;
            }
            case M_LATER: {
                calendar.add(Calendar.MONTH, number);
                break;
            }
            case W_PRIOR: {
                calendar.add(Calendar.DATE, -number);
                break;
            }
            case W_LATER: {
                calendar.add(Calendar.DATE, number);
                break;
            }
            case RESET: {
                calendar = new GregorianCalendar(Locale.GERMANY);
                break;
            }
        }

        // Days back to the first day of the week, kept in 0..6 by adding 7 before the modulo: a
        // Thursday (5) with Monday first (2) gives (5 - 2 + 7) % 7 = 3, and a Sunday (1) gives 6.
        int diff = (calendar.get(Calendar.DAY_OF_WEEK) - calendar
                .getFirstDayOfWeek() + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -diff);
        Date start = calendar.getTime();
        // The end lies 6 × 24 hours after the start in milliseconds (518,400,000, within int
        // range), i.e. the following Sunday at the same clock time.
        Date end = new Date(start.getTime()+1000*60*60*24*6);

        // Shown for every request; only the response handlers below hide it again.
        progressLayout.setVisibility(View.VISIBLE);

        // Initializing the rest api object and getting new earnings from the navigated time span.
        Call<ArrayList<EarningsDataObject>> earningsFromDateCall = Utility.INSTANCE.createRestAPIObject(true, false, true, false).getEarningsFromDate(start, end);
        earningsFromDateCall.enqueue(new Callback<ArrayList<EarningsDataObject>>() {
            @Override
            public void onResponse(Call<ArrayList<EarningsDataObject>> call, Response<ArrayList<EarningsDataObject>> response) {
                // Responses for a week that is no longer displayed are ignored.
                if (!start.equals(calendar.getTime())) {
                    return;
                }
                // Hidden for every HTTP response of the displayed week, successful or not.
                progressLayout.setVisibility(View.GONE);
                // Any non-2xx status is passed to handleError, which decides whether and what to
                // show.
                if (response.isSuccessful()) {
                    // The body has to hold at least three entries, since indices 0, 1 and 2 are
                    // read right after.
                    earnings = response.body();

                    NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.GERMANY);

                    EarningsDataObject year = earnings.get(0);
                    EarningsDataObject month = earnings.get(1);
                    EarningsDataObject week = earnings.get(2);

                    // The earnings hold the year, month and week entries at index 0, 1 and 2.
                    long weekTime = calendar.getTime().getTime();
                    Date sunday = new Date(weekTime + 6 * 24 * 60 * 60 * 1000);
                    String dateStart = dateFormat.format(calendar.getTime());
                    String dateEnd = dateFormat.format(sunday);

                    // For "dd.MM.yyyy" this keeps the yyyy part, the year of the week's Monday,
                    // not of its Sunday.
                    yearTextView.setText(dateStart.substring(6));
                    yearAmountTextView.setText(nf.format(year.calculations.total));
                    yearOpenTextView.setText(nf.format(year.calculations.notPaid));
                    yearPaidTextView.setText(nf.format(year.calculations.paid));

                    // German month name of the week's start date
                    String monthStr = "";
                    // Characters 3 and 4 are the MM part, so parsing gives 1 to 12, e.g. "04"
                    // becomes 4 and selects "April"; any other value leaves monthStr empty.
                    switch (Integer.parseInt(dateStart.substring(3, 5))) {
                        case 1:
                            monthStr = "Januar";
                            break;
                        case 2:
                            monthStr = "Februar";
                            break;
                        case 3:
                            monthStr = "M\u00e4rz";
                            break;
                        case 4:
                            monthStr = "April";
                            break;
                        case 5:
                            monthStr = "Mai";
                            break;
                        case 6:
                            monthStr = "Juni";
                            break;
                        case 7:
                            monthStr = "Juli";
                            break;
                        case 8:
                            monthStr = "August";
                            break;
                        case 9:
                            monthStr = "September";
                            break;
                        case 10:
                            monthStr = "Oktober";
                            break;
                        case 11:
                            monthStr = "November";
                            break;
                        case 12:
                            monthStr = "Dezember";
                            break;
                    }

                    monthTextView.setText(monthStr);
                    monthAmountTextView.setText(nf.format(month.calculations.total));
                    monthOpenTextView.setText(nf.format(month.calculations.notPaid));
                    monthPaidTextView.setText(nf.format(month.calculations.paid));

                    // Week number of the Monday under Locale.GERMANY's week rules, the same rule
                    // the week picker uses to find its preselected entry.
                    weekTextView.setText(new StringBuilder()
                            .append("KW ")
                            .append(calendar.get(Calendar.WEEK_OF_YEAR))
                            .toString());
                    // Shows the Monday and Sunday of the week as "dd.MM.yyyy - dd.MM.yyyy".
                    weekSubtextView.setText(dateStart+" - "+dateEnd);
                    weekAmountTextView.setText(nf.format(week.calculations.total));
                    weekOpenTextView.setText(nf.format(week.calculations.notPaid));
                    weekPaidTextView.setText(nf.format(week.calculations.paid));
                } else {
                    handleError(EarningsActivity.this, response);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<EarningsDataObject>> call, Throwable t) {
                // Retrofit calls this when the request could not be carried out or its body could
                // not be converted; whichever week it was for, the spinner is hidden and the
                // generic message for code 0 is shown.
                t.printStackTrace();
                progressLayout.setVisibility(View.GONE);
                errorTextView.setText(app.util.ErrorMessages.getErrorMessage(0));
                ApplicationContext.showLayoutTemporarily(errorLayout);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title also serves as the identifier checked in onOptionsItemSelected, so both
        // strings must stay equal.
        MenuItem item = menu.add("Heute");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals("Heute")) {
            // number is ignored for RESET; this reloads the current week.
            navigate(RESET, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Registered on all three pickers; it only records the latest position, and the dialog's
        // OK handler acts on it.
        selectedIndex = newVal;
    }

    /**
     * Static, but takes the activity to reach its error views. A 404 has its error body read as
     * JSON with an integer "error" field; only codes 901 to 999 show their message, while other
     * codes, unreadable bodies and bad JSON show nothing and at most reach the log. Any other
     * status shows the generic message for code 0.
     */
    public static void handleError(EarningsActivity context, Response response) {
        if(response.code() == 404){
            try {
                JSONObject json = new JSONObject(response.errorBody().string());
                int errorCode = json.getInt("error");
                // Both bounds are exclusive: 950 shows its message, while 900 and 1000 do not.
                if(errorCode > 900 && errorCode < 1000){
                    Log.d("EarningsActivity","error code: "+errorCode);
                    context.errorTextView.setText(app.util.ErrorMessages.getErrorMessage(errorCode));
                    ApplicationContext.showLayoutTemporarily(context.errorLayout);
                }
            }catch (JSONException e){
                Log.e("EarningsActivity","error parsing JSON");
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }else{
            Log.d("EarningsActivity","unknown error");
            context.errorTextView.setText(app.util.ErrorMessages.getErrorMessage(0));
            ApplicationContext.showLayoutTemporarily(context.errorLayout);
        }
    }
}
