/*
 * Click handler bound to one production and role that opens AddRoleActivity for them and waits for
 * its result.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.model.RoleDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.termine.produktion_rolle.AddRoleActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AddRoleClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;
    public final ProductionDataObject production;
    public final RoleDataObject role;

    public AddRoleClickListener(TermineEditActivity termineEditActivity, ProductionDataObject productionDataObject, RoleDataObject roleDataObject) {
        this.activity = termineEditActivity;
        this.production = productionDataObject;
        this.role = roleDataObject;
    }

    @Override
    public final void onClick(View v) {
        TermineEditActivity termineEditActivity = this.activity;
        ProductionDataObject productionDataObject = this.production;
        RoleDataObject roleDataObject = this.role;
        Intrinsics.checkNotNullParameter(termineEditActivity, "this$0");
        Intrinsics.checkNotNullParameter(productionDataObject, "$productionData");
        Intrinsics.checkNotNullParameter(roleDataObject, "$roleData");
        // The production is recorded on the activity before launching, so the activity already
        // holds it while AddRoleActivity runs.
        termineEditActivity.production = productionDataObject;
        Intent intent = new Intent(termineEditActivity, AddRoleActivity.class);
        intent.putExtra("de.zaltano.synchron.PRODUCTION", productionDataObject);
        intent.putExtra("de.zaltano.synchron.ROLE", roleDataObject);
        // Request code 109 is the value the activity's result handling receives for this launch.
        // The production and role travel as extras under the two keys above.
        termineEditActivity.startActivityForResult(intent, 109);
    }
}
