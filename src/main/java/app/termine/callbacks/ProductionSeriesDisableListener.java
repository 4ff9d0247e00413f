/*
 * Click handler that marks the activity's current production as not being a series; it changes
 * only that flag and saves nothing.
 */
package app.termine.callbacks;

import android.view.View;

import de.zaltano.synchron.termine.produktion_rolle.AddProductionActivity;

public final class ProductionSeriesDisableListener implements View.OnClickListener {

    /**
     * reference to the parent Activity.
     */
    public final AddProductionActivity activity;

    public ProductionSeriesDisableListener(AddProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Acts on whatever object activity.production holds at the moment of the click.
        activity.production.setSeries(false);
    }

}
