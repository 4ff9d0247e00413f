/*
 * Click handler that marks the activity's current production as a series; only the model flag
 * changes, nothing is saved here.
 */
package app.termine.callbacks;

import android.view.View;

import de.zaltano.synchron.termine.produktion_rolle.AddProductionActivity;

public final class ProductionSeriesEnableListener implements View.OnClickListener {

    /**
     * reference to the parent Activity.
     */
    public final AddProductionActivity activity;

    public ProductionSeriesEnableListener(AddProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Uses the production the activity holds when the click happens.
        activity.production.setSeries(true);
    }

}
