/*
 * Click handler that disables the activity's meintestDuNoView and then asks the activity to save
 * its production.
 */
package app.termine.callbacks;

import android.view.View;

import de.zaltano.synchron.termine.produktion_rolle.AddProductionActivity;

public final class ProductionFieldDisableListener implements View.OnClickListener {

    /**
     * reference to the parent Activity.
     */
    public final AddProductionActivity activity;

    /**
     * Keeps the activity whose view and save method each click acts on.
     */
    public ProductionFieldDisableListener(AddProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // switch UI and save
        activity.meintestDuNoView.setEnabled(false);
        // Saving runs only after the view has been disabled.
        activity.saveProduction();
    }
}
