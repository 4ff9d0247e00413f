/*
 * Opens the shared fast-scroll list as list type 7 for picking a production within the current
 * production's company. It passes the current production, a date holding that company id and the
 * prebooking flag. The pick returns under request code 4.
 */
package app.prebooking.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;

public final class ProductionListClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    @Override
    public final void onClick(View view) {
        // The production is fetched before the intent is built and then sent as is. Its company id
        // is read again below, so it must not be null.
        ProductionDataObject production = this.activity.mPrebooking.getProduction();

        Intent intent = new Intent(this.activity, FastScrollListActivity.class);
        intent.putExtra("de.zaltano.synchron.LIST_TYPE", 7);
        DateDataObject date = new DateDataObject();
        date.setCompany(new CompanyDataObject());
        CompanyDataObject company = date.getCompany();
        if (company != null) {
            // The list gets the company id from the current production, so a prebooking with no
            // production object cannot open this list.
            company.setCompanyId(this.activity.mPrebooking.getProduction().getCompanyId());
        }
        intent.putExtra("de.zaltano.synchron.DATE", date);
        intent.putExtra("de.zaltano.synchron.PRODUCTION", production);
        intent.putExtra("de.zaltano.synchron.PREBOOKING_DATE", true);
        // Code 4 separates this result from the company pick (2), the role add (5) and the
        // production add (6).
        this.activity.startActivityForResult(intent, 4);
    }

    public ProductionListClickListener(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
