/*
 * Opens the detail screen for the prebooking's current production, passing only its numeric id.
 */
package app.prebooking.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.prebookings.PrebookingEditActivity;
import de.zaltano.synchron.termine.detailansichten.DetailProductionActivity;

public final class DetailProductionClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, DetailProductionActivity.class);
        // Here the PRODUCTION extra is an int id, while the add and list listeners put the whole
        // production object under the same key. getProduction() must not be null.
        int productionId = this.activity.mPrebooking.getProduction().getProductionId();
        intent.putExtra("de.zaltano.synchron.PRODUCTION", productionId);
        this.activity.startActivity(intent);
    }

    public DetailProductionClickListener(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
