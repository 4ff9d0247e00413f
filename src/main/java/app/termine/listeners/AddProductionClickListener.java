/*
 * Opens AddProductionActivity for the current date, with the date and this listener's production
 * as extras, and waits for a result under request code 108.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.termine.produktion_rolle.AddProductionActivity;

public final class AddProductionClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;

    public final ProductionDataObject productionData;

    public AddProductionClickListener(TermineEditActivity activity, ProductionDataObject productionData) {
        this.activity = activity;
        this.productionData = productionData;
    }

    @Override
    public final void onClick(View it) {
        Intent intent = new Intent(activity, AddProductionActivity.class);
        intent.putExtra("de.zaltano.synchron.DATE", activity.date);
        intent.putExtra("de.zaltano.synchron.PRODUCTION", productionData);
        // Request code 108 lets the activity's result handling tell this result apart from the
        // other screens it starts for a result.
        activity.startActivityForResult(intent, 108);
    }

}
