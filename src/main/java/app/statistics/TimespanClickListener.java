/*
 * Opens a list dialog of periods when the timespan field on SearchStatisticsActivity is tapped. It
 * offers 19 German labels: the whole year, two half years, four quarters and twelve months.
 */
package app.statistics;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.statistiken.SearchStatisticsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class TimespanClickListener implements View.OnClickListener {
    public final SearchStatisticsActivity activity;

    public TimespanClickListener(SearchStatisticsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SearchStatisticsActivity activity = this.activity;
        String[] listItems;
        AlertDialog.Builder dialog;
        int defaultValue;
        defaultValue = SearchStatisticsActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // These labels must match the switch cases in TimespanSelectListener exactly. An entry
        // without a matching case leaves the period unchanged.
        listItems = new String[]{"ganzes Jahr", "1. Halbjahr", "2. Halbjahr", "1. Quartal", "2. Quartal", "3. Quartal", "4. Quartal", "Januar", "Februar", "M\u00e4rz", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember"};
        dialog = new AlertDialog.Builder(activity);
        // The same array goes to the listener, so the tapped index maps back to its label.
        dialog.setItems(listItems, new TimespanSelectListener(listItems, activity));
        dialog.create().show();
    }
}
