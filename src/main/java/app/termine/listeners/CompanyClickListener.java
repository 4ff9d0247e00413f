/*
 * Opens the company detail screen for the appointment currently edited in the given activity,
 * passing only the company id as an intent extra. A click does nothing when the appointment has no
 * company.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.termine.detailansichten.DetailCompanyActivity;
import kotlin.jvm.internal.Intrinsics;

public final class CompanyClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;

    @Override
    public final void onClick(View view) {
        TermineEditActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "this$0");

        DateDataObject date = activity.date;
        // The activity's date must already be set when a click arrives; a null date throws here
        // instead of counting as "no company".
        Intrinsics.checkNotNull(date);
        if (date.getCompany() != null) {
            Intent intent = new Intent(activity, DetailCompanyActivity.class);
            CompanyDataObject company = date.getCompany();
            Intrinsics.checkNotNull(company);
            // Only the numeric id travels in the intent, under this exact key, and not the company
            // object itself.
            intent.putExtra("de.zaltano.synchron.COMPANY", company.getCompanyId());
            activity.startActivity(intent);
        }
    }

    public CompanyClickListener(TermineEditActivity gulongClickListener) {
        this.activity = gulongClickListener;
    }
}
