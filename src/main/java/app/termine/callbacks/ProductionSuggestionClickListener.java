/*
 * Item click handler for the production suggestion list: the tapped entry becomes the activity's
 * production, its original title is logged, the suggestion layout is hidden and the production is
 * saved.
 */
package app.termine.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import de.zaltano.synchron.termine.produktion_rolle.AddProductionActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ProductionSuggestionClickListener implements AdapterView.OnItemClickListener {

    /**
     * reference to the parent Activity.
     */
    public final AddProductionActivity activity;

    public ProductionSuggestionClickListener(AddProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes activity.suggestions directly, so the shown list must keep the same
        // order as that list.
        activity.production = activity.suggestions.get(position);
        String titleOriginal = activity.production.getTitleOriginal();
        // Throws if the chosen suggestion has no original title, before the layout is hidden or
        // anything is saved.
        Intrinsics.checkNotNull(titleOriginal);
        Log.d("AddProductionActivity", "selected from suggestion list: " + titleOriginal);
        // selection made, the suggestion list can be hidden
        activity.meintestDuLayout.setVisibility(View.GONE);
        activity.saveProduction();
    }
}
