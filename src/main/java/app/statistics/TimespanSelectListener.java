/*
 * Applies the period chosen in the timespan dialog to SearchStatisticsActivity. The tapped label
 * is shown in timespanText and mapped to a start and end month. periodStart and periodEnd are then
 * built from those months through activity.firstDayOfMonth, using the shared calendar whose year
 * YearPickerConfirmListener sets. Finally periodEnd is passed through lastDayOfMonth, so single
 * months and longer spans go through the same last step. ResultsClickListener later reads both
 * dates.
 */
package app.statistics;

import android.content.DialogInterface;
import android.widget.TextView;

import de.zaltano.synchron.statistiken.SearchStatisticsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class TimespanSelectListener implements DialogInterface.OnClickListener {
    /**
     * This must be the same array shown in the dialog, so that which indexes the tapped label.
     */
    public final String[] items;
    public final SearchStatisticsActivity activity;

    public TimespanSelectListener(String[] items, SearchStatisticsActivity activity) {
        super();
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String[] items = this.items;
        SearchStatisticsActivity activity = this.activity;
        String selectedTimespan;
        int defaultValue;
        defaultValue = SearchStatisticsActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(items, "$items");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        dialog.dismiss();
        // which is the row position, from 0 to 18. For example, 3 selects "1. Quartal" and 18
        // selects "Dezember".
        selectedTimespan = items[which];
        TextView textView = activity.timespanText;
        if (textView != null) {
            textView.setText(selectedTimespan);
            // start and end month (0-based) of the chosen span within the selected year
            switch (selectedTimespan) {
                // The whole year uses months 0 to 11.
                case "ganzes Jahr":
                    activity.periodStart = activity.firstDayOfMonth(0, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(11, activity.calendar);
                    break;
                // The first half year uses months 0 to 5.
                case "1. Halbjahr":
                    activity.periodStart = activity.firstDayOfMonth(0, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(5, activity.calendar);
                    break;
                // The second half year uses months 6 to 11.
                case "2. Halbjahr":
                    activity.periodStart = activity.firstDayOfMonth(6, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(11, activity.calendar);
                    break;
                // Each quarter spans three months: 0 to 2, 3 to 5, 6 to 8 and 9 to 11.
                case "1. Quartal":
                    activity.periodStart = activity.firstDayOfMonth(0, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(2, activity.calendar);
                    break;
                case "2. Quartal":
                    activity.periodStart = activity.firstDayOfMonth(3, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(5, activity.calendar);
                    break;
                case "3. Quartal":
                    activity.periodStart = activity.firstDayOfMonth(6, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(8, activity.calendar);
                    break;
                case "4. Quartal":
                    activity.periodStart = activity.firstDayOfMonth(9, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(11, activity.calendar);
                    break;
                // For a single month, start and end come from the same month, and they differ only
                // through the lastDayOfMonth step below.
                case "Januar":
                    activity.periodStart = activity.firstDayOfMonth(0, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(0, activity.calendar);
                    break;
                case "Februar":
                    activity.periodStart = activity.firstDayOfMonth(1, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(1, activity.calendar);
                    break;
                case "M\u00e4rz":
                    activity.periodStart = activity.firstDayOfMonth(2, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(2, activity.calendar);
                    break;
                case "April":
                    activity.periodStart = activity.firstDayOfMonth(3, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(3, activity.calendar);
                    break;
                case "Mai":
                    activity.periodStart = activity.firstDayOfMonth(4, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(4, activity.calendar);
                    break;
                case "Juni":
                    activity.periodStart = activity.firstDayOfMonth(5, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(5, activity.calendar);
                    break;
                case "Juli":
                    activity.periodStart = activity.firstDayOfMonth(6, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(6, activity.calendar);
                    break;
                case "August":
                    activity.periodStart = activity.firstDayOfMonth(7, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(7, activity.calendar);
                    break;
                case "September":
                    activity.periodStart = activity.firstDayOfMonth(8, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(8, activity.calendar);
                    break;
                case "Oktober":
                    activity.periodStart = activity.firstDayOfMonth(9, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(9, activity.calendar);
                    break;
                case "November":
                    activity.periodStart = activity.firstDayOfMonth(10, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(10, activity.calendar);
                    break;
                case "Dezember":
                    activity.periodStart = activity.firstDayOfMonth(11, activity.calendar);
                    activity.periodEnd = activity.firstDayOfMonth(11, activity.calendar);
                    break;
                // An unmatched label keeps the previous periodStart and periodEnd. periodEnd still
                // goes through lastDayOfMonth.
                default:
                    break;
            }

            // This runs after every branch. For "2. Quartal", start comes from month 3 and end
            // from month 5, and this step then applies lastDayOfMonth to that end.
            activity.periodEnd = activity.lastDayOfMonth(activity.periodEnd);
        } else {
            // Reached when the timespan view has not been set. The label is not shown and the
            // period stays as it was.
            Intrinsics.throwUninitializedPropertyAccessException("mTimespanTextView");
        }

    }
}
