/*
 * Opens the add-production screen from the prebooking editor, but only when the prebooking's
 * production is editable. The screen receives the production itself and a new date object holding
 * just that production's company id. The result returns to the editor under request code 6.
 */
package app.prebooking.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;
import de.zaltano.synchron.termine.produktion_rolle.AddProductionActivity;

public final class AddProductionClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    @Override
    public final void onClick(View view) {
        // getProduction() is dereferenced unchecked, so the prebooking must already hold a
        // production object when this runs; a non-editable one makes the click do nothing.
        if (this.activity.mPrebooking.getProduction().getEditable()) {
            Intent intent = new Intent(this.activity, AddProductionActivity.class);
            // The date is built fresh, so the company id is the only value in it that comes from
            // the prebooking.
            DateDataObject date = new DateDataObject();
            date.setCompany(new CompanyDataObject());
            CompanyDataObject company = date.getCompany();
            if (company != null) {
                company.setCompanyId(this.activity.mPrebooking.getProduction().getCompanyId());
            }
            intent.putExtra("de.zaltano.synchron.DATE", date);
            intent.putExtra("de.zaltano.synchron.PRODUCTION", this.activity.mPrebooking.getProduction());
            this.activity.startActivityForResult(intent, 6);
        }
    }

    public AddProductionClickListener(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
