/*
 * Combines a from and a to date/time selection in one widget: two inflated pages, each holding a
 * date picker and a time picker, sit in a view switcher and are toggled by four buttons, while
 * fromCalendar and toCalendar hold the chosen values. Picker callbacks write into those calendars
 * and, unless independentRange is set, keep the start from passing the end and carry the last
 * duration along when the start time moves. The updating flag has to be raised around any
 * programmatic picker update so the callbacks ignore it. On platform level 21 and below spinner
 * layouts are used and the minute spinner works in five-minute indices, while newer levels round
 * picked minutes to the nearest five in onTimeChanged. setDoneButton copies the final range into
 * one of three known activity types.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import de.zaltano.synchron.R;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;
import de.zaltano.synchron.termine.TerminSucheActivity;
import de.zaltano.synchron.termine.TermineEditActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Widget to display a date selection. 
 *
 */
public class DateTimePicker extends RelativeLayout implements android.view.View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
	
	/**
	 * Holds two children, the from page at index 0 and the to page at index 1, added at the end of
	 * the constructor.
	 */
	public ViewSwitcher switcher;
	public DatePicker fromDatePicker;
	public DatePicker toDatePicker;
	public TimePicker fromTimePicker;
	public TimePicker toTimePicker;
	/**
	 * The two calendars are the source of the selected range; the pickers only display them and
	 * write back through the change listeners, and the getters read them directly.
	 */
	public Calendar fromCalendar;
	public Calendar toCalendar;
	/**
	 * -1 means no duration is known yet; setDates and handled time changes store end minus start
	 * in milliseconds, and onTimeChanged replaces -1 with one hour.
	 */
	public long durationMillis;
	/**
	 * When true, neither end is adjusted after the other changes, and the date/time toggle buttons
	 * are hidden.
	 */
	public boolean independentRange = false;
	public boolean updating = false;	// kann man also in onTimeChanged und onDateChanged abfragen, um Endlosschleifen zu verhindern, die wenn immer eines verstellt wird, das jeweils andere verstellt 
	
	public boolean timeMode = false;	// true wenn statt der date einträgen die Zeit Einträge angezeigt werden
	
	public int dateStepMode = 2;	// einstellung für das schrittweise anpassen des 'bis' Datums: 1 = nur jeden Freitag, sonst jeden Tag
	
	/**
	 * The attrs argument is not passed on, so the view is built with a null attribute set; both
	 * calendars start at the current time and all pickers are wired before the pages are added to
	 * the switcher.
	 */
	public DateTimePicker(Context context, AttributeSet attrs, boolean independentRange)
	{
		super(context, null, 0);
		
		this.independentRange = independentRange;
		durationMillis = -1;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The base layout is attached to this view, while the two page layouts are inflated
		// without a parent so they can be added to the switcher afterwards.
		inflater.inflate(R.layout.datetimepicker, this, true);
		LinearLayout fromLayout = (LinearLayout) inflater.inflate(R.layout.from_datetimepicker, null);
		LinearLayout toLayout = (LinearLayout) inflater.inflate(R.layout.to_datetimepicker, null);

		// Abhängig von der SDK Version die Spinner-Layouts statt der normalen Layouts anzeigen
		LinearLayout fromNormalLayout = (LinearLayout)fromLayout.findViewById(R.id.normal_from_date_time_picker);
		LinearLayout fromSpinnerLayout = (LinearLayout)fromLayout.findViewById(R.id.spinner_from_date_time_picker);
		LinearLayout toNormalLayout = (LinearLayout)toLayout.findViewById(R.id.normal_to_date_time_picker);
		LinearLayout toSpinnerLayout = (LinearLayout)toLayout.findViewById(R.id.spinner_to_date_time_picker);
		// The field lookups further down switch to the spinner pickers under the same level check,
		// so the visible layouts and the bound pickers stay matched.
		if (Build.VERSION.SDK_INT <= 21)
		{
			fromNormalLayout.setVisibility(View.GONE);
			toNormalLayout.setVisibility(View.GONE);
			fromSpinnerLayout.setVisibility(View.VISIBLE);
			toSpinnerLayout.setVisibility(View.VISIBLE);
		}

		// Bestimme die Aktuelle zeit und setze sie als voreinstellung der DatePicker
		fromCalendar = Calendar.getInstance();
		toCalendar = Calendar.getInstance();
		
		switcher = (ViewSwitcher) findViewById(R.id.DateTimePickerVS);
		
		fromDatePicker = (DatePicker)fromLayout.findViewById(R.id.fromDatePicker);
		toDatePicker = (DatePicker)toLayout.findViewById(R.id.toDatePicker);

		if (Build.VERSION.SDK_INT <= 21)
		{
			fromDatePicker = (DatePicker)fromLayout.findViewById(R.id.spinner_fromDatePicker);
			toDatePicker = (DatePicker)toLayout.findViewById(R.id.spinner_toDatePicker);
		}

		// init also registers this view as the date listener; months are zero-based, as in
		// Calendar.
		fromDatePicker.init(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH), this);
		toDatePicker.init(toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH), this);
		
		fromTimePicker = (TimePicker)fromLayout.findViewById(R.id.fromTimePicker);
		toTimePicker = (TimePicker)toLayout.findViewById(R.id.toTimePicker);
		if (Build.VERSION.SDK_INT <= 21)
		{
			fromTimePicker = (TimePicker)fromLayout.findViewById(R.id.spinner_fromTimePicker);
			toTimePicker = (TimePicker)toLayout.findViewById(R.id.spinner_toTimePicker);
		}
		// Time pickers get their listener separately and start hidden, so each page opens on its
		// date picker.
		fromTimePicker.setIs24HourView(true);
		toTimePicker.setIs24HourView(true);
		
		fromTimePicker.setOnTimeChangedListener(this);
		toTimePicker.setOnTimeChangedListener(this);
		
		fromTimePicker.setVisibility(View.GONE);
		toTimePicker.setVisibility(View.GONE);
		
		if(independentRange)	// keinen Switch einblenden, wenn diese unabhängig voneinander verwendet werden sollen
		{
			findViewById(R.id.switchToDate).setVisibility(View.GONE);
			findViewById(R.id.switchToTime).setVisibility(View.GONE);
		}

		// Beim klicken auf den Datum/ zeit Button
		findViewById(R.id.switchToFromDate).setOnClickListener(this);
		findViewById(R.id.switchToToDate).setOnClickListener(this);
		findViewById(R.id.switchToDate).setOnClickListener(this);
		findViewById(R.id.switchToTime).setOnClickListener(this);
		
		// The index order matters: onClick relies on showNext reaching the to page and
		// showPrevious returning to the from page.
		switcher.addView(fromLayout, 0);
		switcher.addView(toLayout, 1);
	}

    /**
	 * Fügt dem Calendar den Donebutton hinzu
	 *
	 * @param context The context that this calendar is displayed
	 */
	public void setDoneButton(final Context context) {

		//Zeige den Button an
		findViewById(R.id.done_button_layout).setVisibility(View.VISIBLE);
		// The click copies the chosen range into the hosting activity, chosen by the context's
		// type; for any other context type the click does nothing.
		findViewById(R.id.done_button).setOnClickListener(new OnClickListener()
		{
            @Override
			public void onClick(View view)
			{
				// Edit activity: both ends are formatted with German weekday, day.month.year and
				// time, read from the activity's dialogHelper rather than from this view, stored
				// on its date model, and the dialog is dismissed.
				if (context instanceof TermineEditActivity)
				{
					TermineEditActivity activity = (TermineEditActivity)context;
					SimpleDateFormat fromFormat = new SimpleDateFormat("EE dd.MM.yyyy 'von' HH:mm", Locale.GERMANY);
					SimpleDateFormat toFormat = new SimpleDateFormat("EE dd.MM.yyyy 'bis' HH:mm", Locale.GERMANY);
					activity.getFromDateText().setText(fromFormat.format(activity.dialogHelper.getFromDateTimeMillis()));
					activity.date.setStartdate(activity.dialogHelper.getFromDate());
					activity.getToDateText().setText(toFormat.format(activity.dialogHelper.getToDateTimeMillis()));
					activity.date.setEnddate(activity.dialogHelper.getToDate());
					activity.alertDialog.dismiss();

				}
				else if (context instanceof TerminSucheActivity)
				{
					// Search activity: each step first checks its view, helper or dialog for null,
					// and loadEventCount runs only after both ends have been stored.
					TerminSucheActivity activity = (TerminSucheActivity)context;
                    if (activity.getFromDateView() != null)
                        activity.getFromDateView().setText(activity.getFromFormat().format(activity.dialogHelper == null ? null :
                                activity.dialogHelper.getFromDateTimeMillis()));
                    activity.fromDate = activity.dialogHelper == null ? null : activity.dialogHelper.getFromDate();

                    if (activity.getToDateView() != null)
                        activity.getToDateView().setText(activity.getToFormat().format(activity.dialogHelper == null ? null :
                                activity.dialogHelper.getToDateTimeMillis()));
                    activity.toDate = activity.dialogHelper == null ? null : activity.dialogHelper.getToDate();

					if (activity.alertDialog != null)
						activity.alertDialog.dismiss();

					activity.loadEventCount();
				}
				else if (context instanceof PrebookingEditActivity)
				{
					// Prebooking activity: only the date part is formatted, read from the
					// activity's dateTimePicker and written to mPrebooking.
					PrebookingEditActivity activity = (PrebookingEditActivity)context;
					SimpleDateFormat fromFormat = new SimpleDateFormat("'von' EE dd.MM.yyyy", Locale.GERMANY);
					SimpleDateFormat toFormat = new SimpleDateFormat("'bis' EE dd.MM.yyyy", Locale.GERMANY);
					activity.fromDateTextView.setText(fromFormat.format(activity.dateTimePicker.getFromDateTimeMillis()));
					activity.mPrebooking.setStartDate(activity.dateTimePicker.getFromDate());
					activity.toDateTextView.setText(toFormat.format(activity.dateTimePicker.getToDateTimeMillis()));
					activity.mPrebooking.setEndDate(activity.dateTimePicker.getToDate());
					activity.alertDialog.dismiss();
				}
			}
			
		});
	}

	/**
	 * updating stays true for the whole call, so the picker updates do not reach the adjustment
	 * logic, and minutes go through setFromTime/setToTime so the spinner scaling applies.
	 */
	public void setDates(Date startdate, Date enddate)
	{
		updating = true;
		fromCalendar.setTime(startdate);
		fromDatePicker.updateDate(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
		setFromTime(fromCalendar.get(Calendar.HOUR_OF_DAY), fromCalendar.get(Calendar.MINUTE));
		
		toCalendar.setTime(enddate);
		toDatePicker.updateDate(toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
		setToTime(toCalendar.get(Calendar.HOUR_OF_DAY), toCalendar.get(Calendar.MINUTE));
		
		// Example: 09:00 to 10:30 gives 5400000, which onTimeChanged then keeps when the start
		// moves.
		durationMillis = toCalendar.getTimeInMillis() - fromCalendar.getTimeInMillis();
		// durationMillis initialisieren, damit zeiten die gleichzeitig gesetzt werden eine richtige Dauer haben
		
		updating = false;
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
		// Disables this button, enables switchToToDate and advances to the to page, showing its
		// date picker, or its time picker when timeMode is set.
		case R.id.switchToFromDate:	// Switch-Button für from date/time angeklickt
			view.setEnabled(false);
			findViewById(R.id.switchToToDate).setEnabled(true);

			findViewById(R.id.switchToDate).setEnabled(false);
			findViewById(R.id.switchToTime).setEnabled(true);
			
			toTimePicker.setVisibility(View.GONE);
			toDatePicker.setVisibility(View.VISIBLE);
			
			if (timeMode)
			{
				findViewById(R.id.switchToDate).setEnabled(true);
				findViewById(R.id.switchToTime).setEnabled(false);
				
				toTimePicker.setVisibility(View.VISIBLE);
				toDatePicker.setVisibility(View.GONE);
			}

            // The to pickers are then reloaded from toCalendar with updating raised; the break
            // leads to the flag reset at the end of the method.
            switcher.showNext();
            updating = true;
            toDatePicker.updateDate(toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH),
                    toCalendar.get(Calendar.DAY_OF_MONTH));
            setToTime(toCalendar.get(Calendar.HOUR_OF_DAY), toCalendar.get(Calendar.MINUTE));

			break;
		// Goes back to the from page, always on its date picker, and reloads the from pickers from
		// fromCalendar under the same guard.
		case R.id.switchToToDate:
			view.setEnabled(false);
			findViewById(R.id.switchToFromDate).setEnabled(true);

			findViewById(R.id.switchToDate).setEnabled(false);
			findViewById(R.id.switchToTime).setEnabled(true);
			
			fromTimePicker.setVisibility(View.GONE);
			fromDatePicker.setVisibility(View.VISIBLE);

            switcher.showPrevious();
            updating = true;
            fromDatePicker.updateDate(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH),
                    fromCalendar.get(Calendar.DAY_OF_MONTH));
            setFromTime(fromCalendar.get(Calendar.HOUR_OF_DAY), fromCalendar.get(Calendar.MINUTE));
			break;
        // An enabled switchToFromDate button marks the from page as the one showing, so the
        // matching date picker is chosen and both time pickers are hidden; this case returns
        // without touching updating, since it never raises it.
        case R.id.switchToDate:
            view.setEnabled(false);
            findViewById(R.id.switchToTime).setEnabled(true);
            DatePicker visibleDatePicker = findViewById(R.id.switchToFromDate).isEnabled()
                    ? fromDatePicker : toDatePicker;
            visibleDatePicker.setVisibility(View.VISIBLE);
            toTimePicker.setVisibility(View.GONE);
            fromTimePicker.setVisibility(View.GONE);
            return;
        // Same page choice for the time picker, after hiding both date pickers.
        case R.id.switchToTime:
            view.setEnabled(false);
            findViewById(R.id.switchToDate).setEnabled(true);
            fromDatePicker.setVisibility(View.GONE);
            toDatePicker.setVisibility(View.GONE);
            TimePicker visibleTimePicker = findViewById(R.id.switchToFromDate).isEnabled()
                    ? fromTimePicker : toTimePicker;
            visibleTimePicker.setVisibility(View.VISIBLE);
            return;
        default:
            return;
		}
		// Reached only from the two page cases, which raised the flag.
		updating = false;
	}

	/**
	 * The new calendar keeps the current time of day and takes only the given date; Monday to
	 * Thursday move forward to that week's Friday, while Friday, Saturday and Sunday are returned
	 * unchanged. Example: a Tuesday is advanced three days.
	 */
	public Calendar adjustToFriday(int year, int monthOfYear, int dayOfMonth) {
		Calendar ret = new GregorianCalendar();
		ret.set(year, monthOfYear, dayOfMonth);
		// SUNDAY is 1 and FRIDAY is 6 in Calendar, so the test admits the values 2 to 5.
		if (ret.get(Calendar.DAY_OF_WEEK) > Calendar.SUNDAY && ret.get(Calendar.DAY_OF_WEEK) < Calendar.FRIDAY) {
			while (ret.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
				ret.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		return ret;
	}

	/**
	 * On level 21 and below the minute spinner holds indices 0 to 11, so the minute is divided by
	 * five with truncation: 47 becomes 9, shown as 45.
	 */
	public void setFromTime(int hour, int min)
	{
		fromTimePicker.setCurrentHour(hour);
		if (Build.VERSION.SDK_INT <= 21)
			min = min / 5;
		fromTimePicker.setCurrentMinute(min);
	}

	/**
	 * Same scaling as setFromTime, for the to picker.
	 */
	public void setToTime(int hour, int min)
	{
		toTimePicker.setCurrentHour(hour);
		if (Build.VERSION.SDK_INT <= 21)
			min = min / 5;
		toTimePicker.setCurrentMinute(min);
	}
	
	/**
	 * The getters read the calendars, so they reflect every listener update without consulting the
	 * pickers.
	 */
	public Date getFromDate()
	{
		return fromCalendar.getTime();
	}
	
	public long getFromDateTimeMillis()
	{
		return fromCalendar.getTimeInMillis();
	}
	
	public Date getToDate()
	{
		return toCalendar.getTime();
	}
	
	public long getToDateTimeMillis()
	{
		return toCalendar.getTimeInMillis();
	}

	@Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
		try
		{
			// Looks up the platform's internal id of the minute NumberPicker by reflection and
			// limits both minute pickers to 12 entries labelled 00, 05 up to 55, the scale that
			// the divide and multiply by five elsewhere rely on.
			Field f1 = Class.forName("com.android.internal.R$id").getField("minute");

			NumberPicker fromMinutePicker = (NumberPicker) fromTimePicker.findViewById(f1.getInt(null));
			NumberPicker toMinutePicker = (NumberPicker) toTimePicker.findViewById(f1.getInt(null));

			fromMinutePicker.setMinValue(0);
			toMinutePicker.setMinValue(0);
			fromMinutePicker.setMaxValue(11);  // 0 to 11 (which is minute 00 to 55)
			toMinutePicker.setMaxValue(11);  // 0 to 11 (which is minute 00 to 55)
			ArrayList<String> displayedValues = new ArrayList<String>();
			for (int i = 0; i < 60; i += 5)
				displayedValues.add(String.format("%02d", i));

			fromMinutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
			toMinutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
		}
		catch(Exception ex)
		{
			// Any exception or error is only logged at debug level, leaving the minute pickers as
			// they were.
			Log.d("DateTimePicker", "Exception: " + ex.getMessage());
		}
		catch (Error err)
		{
			Log.d("DateTimePicker", "Error: " + err.getMessage());
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		// Programmatic updates raise updating, so their callbacks stop here.
		if(updating)
			return;
		
		if(view == fromDatePicker)	// Start Auswahl
		{
			// The existing hour and minute are kept; only the date changes.
			fromCalendar.set(year, monthOfYear, dayOfMonth, fromCalendar.get(Calendar.HOUR_OF_DAY), fromCalendar.get(Calendar.MINUTE));

			if(!independentRange)	// Nur Werte automatisch abändern, wenn sie voneinander abhängig sein sollen
			{
				// Both comparison calendars get only a date set on top of the current time, so the
				// test works by day; when the start day passes the end day, toCalendar takes the
				// start's date but keeps its own time. Example: start moved to the 12th while the
				// end is the 10th, so the end becomes the 12th.
				Calendar picked = Calendar.getInstance();	// For comparison
				picked.set(year, monthOfYear, dayOfMonth);
				Calendar to = Calendar.getInstance();
				to.set(toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
				if(picked.after(to))
				{
					// Die Bis Zeit anpassen, wenn für Start ein Datum gewählt wird, dass danach liegt
					toCalendar.set(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DATE));
				}
			}
			// In mode 1 the end is replaced by a new calendar from adjustToFriday for the picked
			// start date, whatever the check above did; any other value leaves the end as set.
			if (dateStepMode == 1)
			{
				toCalendar = adjustToFriday(year, monthOfYear, dayOfMonth);
			}
			
			// With timeMode on newer levels, picking a date moves straight to the time picker of
			// the same page through the onClick handler.
			if (timeMode && Build.VERSION.SDK_INT > 21) {
				onClick(findViewById(R.id.switchToTime));
			}
		}
		else	// Ende Auswahl
		{
			toCalendar.set(year, monthOfYear, dayOfMonth, toCalendar.get(Calendar.HOUR_OF_DAY), toCalendar.get(Calendar.MINUTE));

			if(!independentRange)	// Nur Werte automatisch abändern, wenn sie voneinander abhängig sein sollen
			{
				Calendar picked = Calendar.getInstance();	// For comparison
				picked.set(year, monthOfYear, dayOfMonth);
				// The clone shares picked's time fields, so setting only the date makes the before
				// test a pure day comparison; if the end day lies before the start day, the start
				// takes the end's full date and time.
				Calendar from = (Calendar) picked.clone();
				from.set(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
				if(picked.before(from))
				{
					// Die Von Zeit anpassen, wenn für die bis Zeit ein Datum gewählt wird, dass vorher liegt
					fromCalendar.set(toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DATE),
							toCalendar.get(Calendar.HOUR_OF_DAY), toCalendar.get(Calendar.MINUTE));
				}
			}
			
			if (timeMode && Build.VERSION.SDK_INT > 21) {
				onClick(findViewById(R.id.switchToTime));
			}
		}
	}

	@Override
	public void onTimeChanged(TimePicker view, int hour, int minute)
	{
        // Here the minute argument is a spinner index, so it is multiplied by five before storing:
        // index 7 stores 35.
        if (Build.VERSION.SDK_INT <= 21) {
            if (updating)
                return;

            if (view == fromTimePicker) {    // Start Auswahl
                fromCalendar.set(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DATE),
                        hour, minute * 5);

                if (independentRange)    // Nur Werte automatisch abändern, wenn sie voneinander abhängig sein sollen
                    return;

                if (durationMillis == -1)
                    durationMillis = 60 * 60 * 1000;    // auf 1 Stunde setzen, wenn bisher nichts gesetzt wurde

                // If the distance already equals the stored duration nothing moves; otherwise the
                // end shifts to start plus duration. Example: 10:00 to 11:00, start moved to
                // 10:30, end becomes 11:30.
                if (getToDateTimeMillis() - getFromDateTimeMillis() == durationMillis)
                    return;

                toCalendar.setTimeInMillis(getFromDateTimeMillis() + durationMillis);
            } else    // Ende Auswahl
            {
                toCalendar.set(toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DATE),
                        hour, minute * 5);

                if (independentRange)    // Nur Werte automatisch abändern, wenn sie voneinander abhängig sein sollen
                    return;

                // Moving the end before the start pulls the start to the same instant, leaving a
                // stored duration of zero.
                if (getFromDateTimeMillis() > getToDateTimeMillis())
                    fromCalendar.setTimeInMillis(getToDateTimeMillis());    // von und bis zusammen ändern, sodass von nie nach bis liegt
            }
            // Recorded so the next start change keeps this distance.
            durationMillis = getToDateTimeMillis() - getFromDateTimeMillis();    // Aktuelle Dauer setzen
        } else {
            // Uses the last digit of the minute to round to the nearest multiple of five: 23
            // becomes 25, 22 becomes 20, and 59 becomes 0 with the hour left unchanged.
            int tensMinutes = minute % 10;  // Nur minutenschritte in 5er Schritten
            switch (tensMinutes) {
                case 1:
                case 6:
                    minute -= 1;
                    break;
                case 2:
                case 7:
                    minute -= 2;
                    break;
                case 3:
                case 8:
                    minute += 2;
                    break;
                case 4:
                    minute += 1;
                    break;
                case 9:
                    if ((minute += 1) == 60) minute = 0;
                    break;
            }

            // The rounding runs first, but its result is used only when the listener is not
            // suppressed.
            if (updating)
                return;

            if (view == fromTimePicker) {    // Start Auswahl
                // A minute off the five-step grid is pushed back into the picker rounded and not
                // stored; the calendar is written only once a multiple of five arrives.
                if (tensMinutes != 0 && tensMinutes != 5) {
                    fromTimePicker.setCurrentMinute(minute);    // Minuten korrigieren, wenn nicht in 5er schritten
                    return;
                } else {
                    fromCalendar.set(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DATE),
                            hour, minute);

                    if (independentRange)    // Nur Werte automatisch abändern, wenn sie voneinander abhängig sein sollen
                        return;

                    if (durationMillis == -1)
                        durationMillis = 60 * 60 * 1000;    // auf 1 Stunde setzen, wenn bisher nichts gesetzt wurde

                    if (getToDateTimeMillis() - getFromDateTimeMillis() == durationMillis)
                        return;

                    // Same duration rule as on the older-level path.
                    toCalendar.setTimeInMillis(getFromDateTimeMillis() + durationMillis);
                }
            } else    // Ende Auswahl
            {
                if (tensMinutes != 0 && tensMinutes != 5) {
                    toTimePicker.setCurrentMinute(minute);    // Minuten korrigieren, wenn nicht in 5er schritten
                    return;
                } else {
                    toCalendar.set(toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DATE),
                            hour, minute);

                    if (independentRange)    // Nur Werte automatisch abändern, wenn sie voneinander abhängig sein sollen
                        return;

                    // Same pull-back of the start as on the older-level path.
                    if (getFromDateTimeMillis() > getToDateTimeMillis())
                        fromCalendar.setTimeInMillis(getToDateTimeMillis());    // von und bis zusammen ändern, sodass von nie nach bis liegt
                }
            }
            // Not reached by any of the early returns above, so rejected minutes and independent
            // ranges leave the duration as it was.
            durationMillis = getToDateTimeMillis() - getFromDateTimeMillis();
        }
	}
}
