/*
 * Opens the production detail screen for one production. It passes the production id and the value
 * of titleOriginalHidden as two extras, and the production is fixed when the listener is built.
 */
package app.termine.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.termine.detailansichten.DetailProductionActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ProductionClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;
    public final ProductionDataObject productionData;

    @Override
    public final void onClick(View view) {
        // Only an Activity is needed here, for building the intent and starting the screen.
        Activity activity = this.activity;
        ProductionDataObject productionData = this.productionData;

        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(productionData, "$productionData");

        Intent intent = new Intent(activity, DetailProductionActivity.class);
        // The id and the original-title value are both read at click time from the production
        // given to the constructor.
        intent.putExtra("de.zaltano.synchron.PRODUCTION", productionData.getProductionId());
        intent.putExtra("de.zaltano.synchron.PRODUCTION_ORIGINAL", productionData.titleOriginalHidden());
        activity.startActivity(intent);
    }

    public ProductionClickListener(TermineEditActivity activity, ProductionDataObject productionData) {
        this.activity = activity;
        this.productionData = productionData;
    }
}
