/*
 * Records the wheel position chosen in the year dialog of SearchStatisticsActivity. The value
 * written to selectedYear is the picker index into the year list built by YearClickListener, not a
 * calendar year. YearPickerConfirmListener turns that index into a year when OK is tapped.
 */
package app.statistics;

import android.widget.NumberPicker;

import de.zaltano.synchron.statistiken.SearchStatisticsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PickerValueListener implements NumberPicker.OnValueChangeListener {
    public final SearchStatisticsActivity activity;

    public PickerValueListener(SearchStatisticsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        SearchStatisticsActivity activity = this.activity;
        // Throws if the listener was built with a null activity.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.selectedYear = Integer.valueOf(newValue);
    }
}
