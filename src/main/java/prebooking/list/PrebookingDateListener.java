/*
 * Keeps DeletePrebookingDialog.selectedDate in step with the end-date picker, writing each newly
 * picked day through the formatter the dialog passed in.
 */
package prebooking.list;

import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class PrebookingDateListener implements DatePicker.OnDateChangedListener {

    public final DeletePrebookingDialog dialog;
    public final SimpleDateFormat dateFormat;

    public PrebookingDateListener(DeletePrebookingDialog dialog, SimpleDateFormat dateFormat) {
        this.dialog = dialog;
        this.dateFormat = dateFormat;
    }

    @Override
    public final void onDateChanged(DatePicker datePicker, int year, int month, int day) {
        DeletePrebookingDialog dialog = this.dialog;
        SimpleDateFormat dFormatter = this.dateFormat;
        Intrinsics.checkParameterIsNotNull(dialog, "this$0");
        Intrinsics.checkParameterIsNotNull(dFormatter, "$dFormatter");
        Calendar myCal = Calendar.getInstance();
        // Zeroing first also clears the milliseconds field, which set(...) leaves alone; e.g.
        // picker values 2021, 2, 12 give 12 March 2021 00:00:00.000, stored as "2021-03-12".
        myCal.setTimeInMillis(0L);
        myCal.set(year, month, day, 0, 0, 0);
        Date date = myCal.getTime();
        dialog.selectedDate = dFormatter.format(date);
    }
}
