/*
 * Opens the production detail screen for the production bound with its view holder. The holder
 * supplies the context, and the production supplies the extras, so a click always uses the object
 * captured at bind time.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.termine.detailansichten.DetailProductionActivity;
import de.zaltano.synchron.utils.PagedListActivity;

public final class PagedProductionClickListener implements View.OnClickListener
{
    public final PagedListActivity.ProductionAdapter.ProductionViewHolder holder;
    public final ProductionDataObject production;

    public PagedProductionClickListener(PagedListActivity.ProductionAdapter.ProductionViewHolder holder, ProductionDataObject productionDataObject) {
        this.holder = holder;
        this.production = productionDataObject;
    }

    @Override
    public final void onClick(View view) {
        PagedListActivity.ProductionAdapter.ProductionViewHolder holder = this.holder;
        ProductionDataObject productionDataObject = this.production;
        Intent intent = new Intent(holder.context, DetailProductionActivity.class);
        // Here the PRODUCTION extra carries the production's id, while ProductionClickListener
        // puts a list position under the same key.
        intent.putExtra("de.zaltano.synchron.PRODUCTION", productionDataObject.getProductionId());
        // PRODUCTION_ORIGINAL gets whatever titleOriginalHidden() returns for the same production.
        intent.putExtra("de.zaltano.synchron.PRODUCTION_ORIGINAL", productionDataObject.titleOriginalHidden());
        holder.context.startActivity(intent);
    }
}
