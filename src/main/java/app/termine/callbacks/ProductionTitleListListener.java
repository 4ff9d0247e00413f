/*
 * Click handler that opens FastScrollListActivity so a title can be picked for the production in
 * AddProductionActivity.
 */
package app.termine.callbacks;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.termine.produktion_rolle.AddProductionActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;

public final class ProductionTitleListListener implements View.OnClickListener {

    /**
     * reference to the parent Activity.
     */
    public final AddProductionActivity activity;

    public ProductionTitleListListener(AddProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent selectListIntent = new Intent(activity, FastScrollListActivity.class);
        // List type 6 here, versus 0 in the list-pick handler, makes the same screen show a
        // different list.
        selectListIntent.putExtra("de.zaltano.synchron.LIST_TYPE", 6);
        // Request code 1 separates this result from the list pick, which uses 2.
        activity.startActivityForResult(selectListIntent, 1);
    }
}
