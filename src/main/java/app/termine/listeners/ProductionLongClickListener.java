/*
 * A long click on a production row opens the item options dialog with kind 2 and that production's
 * id.
 */
package app.termine.listeners;

import android.view.View;

import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

public final class ProductionLongClickListener implements View.OnLongClickListener {

    public final TermineEditActivity activity;
    public final ProductionDataObject productionData;

    public ProductionLongClickListener(TermineEditActivity activity, ProductionDataObject productionData) {
        this.activity = activity;
        this.productionData = productionData;
    }

    @Override
    public final boolean onLongClick(View view) {
        TermineEditActivity activity = this.activity;
        activity.createItemOptionsDialog(2, this.productionData.getProductionId()).show();
        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }
}
