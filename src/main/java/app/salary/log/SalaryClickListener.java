/*
 * Click handler for one salary row that toggles that salary's membership in the adapter's selected
 * salaries, then redraws the list. Matching is by salary id rather than object identity, so a
 * different instance with the same id counts as already selected and is removed.
 */
package app.salary.log;

import android.view.View;
import android.widget.ImageView;

import de.zaltano.synchron.buchhaltung.salary.SalaryLogListActivity;
import de.zaltano.synchron.model.SalaryDataObject;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class SalaryClickListener implements View.OnClickListener {
    public final SalaryLogListActivity.SalaryLogAdapter adapter;
    public final
            SalaryDataObject salary;

    @Override
    public final void onClick(View view) {
        SalaryLogListActivity.SalaryLogAdapter adapter = this.adapter;
        SalaryDataObject salary = this.salary;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(salary, "$salary");

        boolean isSelected = false;
        // Wenn das item schon selected ist, wird es abgewählt
        for (Iterator iterator = adapter.selectedSalaries.iterator(); iterator.hasNext(); ) {
            SalaryDataObject salaryObj = (SalaryDataObject) iterator.next();
            if (salary.getSalaryId() == salaryObj.getSalaryId()) {
                isSelected = true;
                adapter.selectedSalaries.remove(salaryObj);
                break;
            }
        }
        // Wenn das item nicht selected ist
        if (!isSelected) {
            // Selecting also makes the adapter's selection image visible; deselecting does not
            // touch it here, only the full refresh below redraws rows.
            adapter.selectedSalaries.add(salary);
            ImageView imageView = adapter.selectedImageView;
            Intrinsics.checkNotNull(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
        // Refreshes every row so the selection marks match the updated list.
        adapter.notifyDataSetChanged();
    }

    public SalaryClickListener(SalaryLogListActivity.SalaryLogAdapter salaryLogAdapter, SalaryDataObject dataObject) {
        this.adapter = salaryLogAdapter;
        this.salary = dataObject;
    }
}
