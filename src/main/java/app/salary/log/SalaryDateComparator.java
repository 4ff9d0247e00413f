/*
 * Orders salaries by date for the salary log. The direction is read from the activity's
 * showSettingsOverlay flag on every compare. When the flag is false, dates sort ascending; when it
 * is true, the operands are swapped for descending order. Both salaries need a date, or the null
 * checks throw.
 */
package app.salary.log;

import de.zaltano.synchron.buchhaltung.salary.SalaryLogListActivity;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.model.SalaryDataObject;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class SalaryDateComparator implements Comparator {
    public final
    SalaryLogListActivity activity;

    @Override
    public final int compare(Object obj, Object obj2) {
        SalaryLogListActivity salaryLogListActivity = activity;
        SalaryDataObject salary1 = (SalaryDataObject) obj;
        SalaryDataObject salary2 = (SalaryDataObject) obj2;

        Intrinsics.checkNotNullParameter(salaryLogListActivity, "this$0");

        DateDataObject date1;
        DateDataObject date2;
        // Swapping which salary supplies date1 flips the sign: an earlier versus a later salary
        // gives a negative result normally and a positive one when the flag is set.
        if (salaryLogListActivity.showSettingsOverlay) {
            date1 = salary2.getDate();
            Intrinsics.checkNotNull(date1);
            date2 = salary1.getDate();
        } else {
            date1 = salary1.getDate();
            Intrinsics.checkNotNull(date1);
            date2 = salary2.getDate();
        }

        Intrinsics.checkNotNull(date2);

        return date1.compareTo(date2);
    }

    public SalaryDateComparator(SalaryLogListActivity salaryLogListActivity) {
        activity = salaryLogListActivity;
    }
}
