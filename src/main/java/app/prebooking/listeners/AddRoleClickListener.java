/*
 * Opens the add-role screen from the prebooking editor when the prebooking's role is editable. It
 * sends the current production, the role (first stamped with the prebooking's production id) and a
 * date object holding only the production's company id. The result returns under request code 5.
 */
package app.prebooking.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;
import de.zaltano.synchron.termine.produktion_rolle.AddRoleActivity;

import java.util.Objects;

public final class AddRoleClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    @Override
    public final void onClick(View view) {
        // Both getRole() and getProduction() are used without null checks, so the prebooking must
        // hold both objects before this click.
        if (this.activity.mPrebooking.getRole().getEditable()) {
            Intent intent = new Intent(this.activity, AddRoleActivity.class);
            DateDataObject date = new DateDataObject();
            date.setCompany(new CompanyDataObject());
            CompanyDataObject company = date.getCompany();
            if (company != null) {
                company.setCompanyId(this.activity.mPrebooking.getProduction().getCompanyId());
            }
            // The role takes on the prebooking's production id before it is sent. requireNonNull
            // throws a NullPointerException when that id is null, which stops the click before any
            // intent is started.
            this.activity.mPrebooking.getRole().setProductionId(
                    Objects.requireNonNull(this.activity.mPrebooking.getProductionId()));
            intent.putExtra("de.zaltano.synchron.DATE", date);
            intent.putExtra("de.zaltano.synchron.PRODUCTION", this.activity.mPrebooking.getProduction());
            intent.putExtra("de.zaltano.synchron.ROLE", this.activity.mPrebooking.getRole());
            this.activity.startActivityForResult(intent, 5);
        }
    }

    public AddRoleClickListener(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
