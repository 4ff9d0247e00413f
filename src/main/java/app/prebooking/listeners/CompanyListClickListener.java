/*
 * Opens the shared fast-scroll list as list type 4 for picking a company for the prebooking. It
 * passes an empty company inside a new date object and flags the request as coming from a
 * prebooking. The pick returns under request code 2.
 */
package app.prebooking.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;

public final class CompanyListClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, FastScrollListActivity.class);
        intent.putExtra("de.zaltano.synchron.LIST_TYPE", 4);
        DateDataObject date = new DateDataObject();
        date.setCompany(new CompanyDataObject());
        intent.putExtra("de.zaltano.synchron.DATE", date);
        // The PREBOOKING_DATE flag is also sent by the production list listener.
        intent.putExtra("de.zaltano.synchron.PREBOOKING_DATE", true);
        this.activity.startActivityForResult(intent, 2);
    }

    public CompanyListClickListener(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
