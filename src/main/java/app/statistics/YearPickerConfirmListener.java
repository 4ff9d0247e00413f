/*
 * Commits the year chosen in the picker dialog when OK is tapped. It turns selectedYear, an index
 * into the years list of strings, into a year and shows that year in yearText. It also writes the
 * year into the activity's calendar and moves periodStart and periodEnd into that year through
 * withYear. If yearText is not set, it throws and changes nothing.
 */
package app.statistics;

import android.content.DialogInterface;
import android.widget.TextView;

import de.zaltano.synchron.statistiken.SearchStatisticsActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class YearPickerConfirmListener implements DialogInterface.OnClickListener {
    public final SearchStatisticsActivity activity;
    /**
     * This is the same list the picker displays, newest year first, and each entry is a decimal
     * string.
     */
    public final ArrayList years;

    public YearPickerConfirmListener(SearchStatisticsActivity activity, ArrayList years) {
        super();
        this.activity = activity;
        this.years = years;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SearchStatisticsActivity activity = this.activity;
        ArrayList years = this.years;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(years, "$years");
        dialog.dismiss();
        TextView textView = activity.yearText;
        if (textView != null) {
            Integer selected = activity.selectedYear;
            Intrinsics.checkNotNull(selected);
            // With years ["2023", "2022", "2021"] and selectedYear 1, the label shows "2022".
            textView.setText((CharSequence) years.get(selected.intValue()));
            GregorianCalendar calendar = activity.calendar;
            selected = activity.selectedYear;
            Intrinsics.checkNotNull(selected);
            Object year = years.get(selected);
            Intrinsics.checkNotNullExpressionValue(year, "years[mSelectedValue!!]");
            // Month selections made later read their year from this calendar.
            calendar.set(Calendar.YEAR, Integer.parseInt((String) year));
            selected = activity.selectedYear;
            Intrinsics.checkNotNull(selected);
            year = years.get(selected);
            Intrinsics.checkNotNullExpressionValue(year, "years[mSelectedValue!!]");
            // Only the year is replaced here, so a timespan picked earlier keeps its months.
            activity.periodStart = activity.withYear(Integer.parseInt((String) year), activity.periodStart);
            selected = activity.selectedYear;
            Intrinsics.checkNotNull(selected);
            year = years.get(selected);
            Intrinsics.checkNotNullExpressionValue(year, "years[mSelectedValue!!]");
            activity.periodEnd = activity.withYear(Integer.parseInt((String) year), activity.periodEnd);
            // The end goes through lastDayOfMonth again after its year changes, the same final
            // step TimespanSelectListener applies.
            activity.periodEnd = activity.lastDayOfMonth(activity.periodEnd);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mYearTextView");
        }

    }
}
