/*
 * Opens the production detail screen from a sectioned list row, using the adapter's context. The
 * three values are fixed when the listener is built, so a click sends them as they were at that
 * time.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.termine.detailansichten.DetailProductionActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;

public final class ProductionClickListener implements View.OnClickListener {
    public final FastScrollListActivity.SectionedListAdapter adapter;
    public final int position;
    public final ProductionDataObject production;

    public ProductionClickListener(FastScrollListActivity.SectionedListAdapter sectionedListAdapter, int position, ProductionDataObject productionDataObject) {
        this.adapter = sectionedListAdapter;
        this.position = position;
        this.production = productionDataObject;
    }

    @Override
    public final void onClick(View view) {
        FastScrollListActivity.SectionedListAdapter sectionedListAdapter = this.adapter;
        int position = this.position;
        ProductionDataObject productionDataObject = this.production;
        Intent intent = new Intent(sectionedListAdapter.context, DetailProductionActivity.class);
        // The int sent is the position given to the constructor, not production.getProductionId(),
        // although PagedProductionClickListener uses this same key for an id.
        intent.putExtra("de.zaltano.synchron.PRODUCTION", position);
        intent.putExtra("de.zaltano.synchron.PRODUCTION_ORIGINAL", productionDataObject.titleOriginalHidden());
        sectionedListAdapter.context.startActivity(intent);
    }
}
