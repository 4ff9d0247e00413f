/*
 * Opens a dialog with a wheel picker of years when the year field on SearchStatisticsActivity is
 * tapped. The years run newest first, from the year of selectedTo down to the year of
 * selectedFrom, and the wheel starts on the activity calendar's year. The wheel writes its index
 * into selectedYear through PickerValueListener. When OK is tapped, YearPickerConfirmListener
 * applies that index to the same years list.
 */
package app.statistics;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import de.zaltano.synchron.statistiken.SearchStatisticsActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class YearClickListener implements View.OnClickListener {
    public final SearchStatisticsActivity activity;

    public YearClickListener(SearchStatisticsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SearchStatisticsActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        NumberPicker picker = new NumberPicker(activity);
        Date from = activity.selectedFrom;
        Date to = activity.selectedTo;
        Calendar startDate = activity.toCalendar(from);
        Calendar endDate = activity.toCalendar(to);
        // Only the year fields are subtracted, and days and months are ignored.
        int yearDifference = endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR);
        int lastYear = activity.toCalendar(activity.selectedTo).get(Calendar.YEAR);
        // The activity calendar holds the year last confirmed, so reopening the dialog starts on
        // that year.
        int currentYear = activity.calendar.get(Calendar.YEAR);
        ArrayList years = new ArrayList<>();
        // Example: from 15.06.2020 to 10.03.2023 gives a difference of 3, so
        // count 4 lists 2023, 2022, 2021, 2020.
        int count = yearDifference + 1;
        // Stays 0, the newest year, when the calendar year is outside the listed range. For
        // example, lastYear 2023 and calendar year 2021 give 2.
        int selectedIndex = 0;
        for (int i = 0; i < count; i++) {
            int year = lastYear - i;
            years.add(String.valueOf(year));
            if (year == currentYear) {
                selectedIndex = i;
            }
        }
        // Stores an index into years, not a year. PickerValueListener and
        // YearPickerConfirmListener rely on this.
        activity.selectedYear = selectedIndex;

        String[] displayedYears = new String[years.size()];
        years.toArray(displayedYears);
        // The displayed labels replace the numbers 0 to size-1, so the picker's values remain list
        // indexes.
        picker.setDisplayedValues(displayedYears);
        picker.setMaxValue(years.size() - 1);
        picker.setMinValue(0);
        Integer selected = activity.selectedYear;
        Intrinsics.checkNotNull(selected);
        picker.setValue(selected);
        // Keeps the picker's text field from taking focus.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(true);
        picker.setOnValueChangedListener(new PickerValueListener(activity));
        // The list passed here is the one the picker displays, so the stored index resolves to the
        // label the user saw.
        dialog.setNeutralButton("OK", new YearPickerConfirmListener(activity, years));
        dialog.setView(picker);
        dialog.create().show();
    }

}
