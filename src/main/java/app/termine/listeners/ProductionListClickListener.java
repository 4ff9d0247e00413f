/*
 * Opens FastScrollListActivity as list type 7 for one production of the appointment, with request
 * code 106. The row's production first becomes the activity's current production.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;

public final class ProductionListClickListener implements View.OnClickListener {

    public final TermineEditActivity activity;
    public final ProductionDataObject productionData;

    public ProductionListClickListener(TermineEditActivity activity, ProductionDataObject productionData) {
        this.activity = activity;
        this.productionData = productionData;
    }

    @Override
    public final void onClick(View view) {
        TermineEditActivity activity = this.activity;
        activity.production = this.productionData;
        Intent intent = new Intent(activity, FastScrollListActivity.class);
        intent.putExtra("de.zaltano.synchron.LIST_TYPE", 7);
        intent.putExtra("de.zaltano.synchron.DATE", activity.date);
        intent.putExtra("de.zaltano.synchron.PRODUCTION", activity.production);
        activity.startActivityForResult(intent, 106);
    }
}
