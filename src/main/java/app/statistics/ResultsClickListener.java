/*
 * Opens StatisticsListActivity for the type and period chosen on SearchStatisticsActivity when the
 * results control is tapped. It reads the activity's shared state: statisticType, periodStart and
 * periodEnd, which the timespan and year listeners set, and the two label views. It joins the
 * labels into one caption and passes all of these as intent extras. If any of the three checked
 * properties is still null, it throws UninitializedPropertyAccessException with that property's
 * name, and no screen opens.
 */
package app.statistics;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import de.zaltano.synchron.statistiken.SearchStatisticsActivity;
import de.zaltano.synchron.statistiken.StatisticsListActivity;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ResultsClickListener implements View.OnClickListener {
    public final SearchStatisticsActivity activity;

    public ResultsClickListener(SearchStatisticsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SearchStatisticsActivity activity = this.activity;
        int defaultValue;
        TextView timeSpan;
        StatisticType statisticType;
        defaultValue = SearchStatisticsActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // setCalendar makes the printed dates follow the activity calendar's time zone. A date
        // prints in the form 01.04.2022.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
        format.setCalendar(activity.calendar);
        String startLog = "Startdate: " + format.format(activity.periodStart);
        System.out.print(startLog);
        String endLog = "Enddate: " + format.format(activity.periodEnd);
        System.out.print(endLog);
        // The caption is the timespan label, a space and then the year label. For example, "2.
        // Quartal" and "2022" give "2. Quartal 2022".
        StringBuilder builder = new StringBuilder().append("");
        timeSpan = activity.timespanText;
        if (timeSpan != null) {
            builder = builder.append(timeSpan.getText()).append(' ');
            TextView yearView = activity.yearText;
            if (yearView != null) {
                String timeSpanText = builder.append(yearView.getText()).toString();
                statisticType = activity.statisticType;
                if (statisticType != null) {
                    // These dates are the values the timespan and year listeners last wrote.
                    // Nothing here recomputes them.
                    Date startDate = activity.periodStart;
                    Date endDate = activity.periodEnd;
                    Intrinsics.checkNotNullParameter(activity, "<this>");
                    Intrinsics.checkNotNullParameter(statisticType, "type");
                    Intrinsics.checkNotNullParameter(startDate, "startDate");
                    Intrinsics.checkNotNullParameter(endDate, "endDate");
                    Intrinsics.checkNotNullParameter(timeSpanText, "timeSpan");
                    // The receiving activity must read the extras under these exact keys. Both
                    // dates travel as Serializable values.
                    Intent intent = new Intent(activity, StatisticsListActivity.class);
                    intent.putExtra("de.zaltano.synchron.STATISTIC_TYPE", statisticType);
                    intent.putExtra("de.zaltano.synchron.STATISTIC_STARTDATE", startDate);
                    intent.putExtra("de.zaltano.synchron.STATISTIC_ENDDATE", endDate);
                    intent.putExtra("de.zaltano.synchron.STATISTIC_TIMESPAN", timeSpanText);
                    activity.startActivity(intent);
                } else {
                    // The type must be chosen before results can open, otherwise this throws.
                    Intrinsics.throwUninitializedPropertyAccessException("mStatisticType");
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mYearTextView");
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mTimespanTextView");
        }

    }
}
