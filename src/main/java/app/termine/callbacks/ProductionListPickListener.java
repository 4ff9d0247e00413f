/*
 * Click handler that opens FastScrollListActivity as a picker for AddProductionActivity, which
 * gets the chosen entry back through its activity result callback.
 */
package app.termine.callbacks;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.termine.produktion_rolle.AddProductionActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;

public final class ProductionListPickListener implements View.OnClickListener {

    /**
     * reference to the parent Activity.
     */
    public final AddProductionActivity activity;

    public ProductionListPickListener(AddProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final Intent selectListIntent = new Intent(activity, FastScrollListActivity.class);
        // FastScrollListActivity reads this list type extra to choose which list it shows.
        selectListIntent.putExtra("de.zaltano.synchron.LIST_TYPE", 0);
        // Request code 2 lets the activity's result handling tell this pick apart from the title
        // list, which starts the same screen with code 1.
        activity.startActivityForResult(selectListIntent, 2);
    }
}
