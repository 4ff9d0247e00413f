package app.prebooking.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;
import de.zaltano.synchron.utils.PagedListActivity;

/** Opens the paged list of type 5 with an empty date and company; the result comes back with request code 3. */
public final class OpenPagedListClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    public OpenPagedListClickListener(final PrebookingEditActivity activity) {
        this.activity = activity;
    }

    /**
     * The date and company take every default, so the list starts from an empty date and company.
     */
    @Override
    public final void onClick(final View v) {
        final PrebookingEditActivity activity = this.activity;
        final int marker = PrebookingEditActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        final DateDataObject date =
                new DateDataObject();
        CompanyDataObject company =
                new CompanyDataObject();
        // The company is attached before the date goes into the intent, so both travel together.
        date.setCompany(company);
        Intrinsics.checkNotNullParameter(activity, "context");
        final Intent intent = new Intent(activity, PagedListActivity.class);
        // These extra keys must match the ones PagedListActivity reads, or the values are never
        // picked up.
        intent.putExtra("de.zaltano.synchron.DATE", date);
        intent.putExtra("de.zaltano.synchron.LIST_TYPE", 5);
        // onActivityResult must check request code 3 to tell this result apart from other
        // requests.
        activity.startActivityForResult(intent, 3);
    }
}
