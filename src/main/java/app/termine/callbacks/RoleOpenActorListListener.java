/*
 * Click handler that opens FastScrollListActivity so an actor can be chosen for the role in
 * AddRoleActivity.
 */
package app.termine.callbacks;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.termine.produktion_rolle.AddRoleActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;

public final class RoleOpenActorListListener implements View.OnClickListener {

    /**
     * reference to the parent Activity.
     */
    public final AddRoleActivity activity;

    public RoleOpenActorListListener(AddRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent selectActorIntent = new Intent(activity, FastScrollListActivity.class);
        // List type 8 tells FastScrollListActivity which list to present.
        selectActorIntent.putExtra("de.zaltano.synchron.LIST_TYPE", 8);
        // Request codes belong to the starting activity, so this code 1 does not clash with the
        // one used by AddProductionActivity.
        activity.startActivityForResult(selectActorIntent, 1);
    }
}
