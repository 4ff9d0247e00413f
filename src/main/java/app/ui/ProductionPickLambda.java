/*
 * Kotlin two-argument callback used when a production is picked from the paged list. It looks up
 * the production at the given position in the adapter's list, hands it back to the calling screen
 * as an OK result and closes the adapter's activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.utils.PagedListActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ProductionPickLambda extends Lambda implements Function2 {
    public final PagedListActivity.ProductionAdapter adapter;

    public ProductionPickLambda(PagedListActivity.ProductionAdapter adapter) {
        // Passing 2 declares the lambda's arity to the Kotlin runtime, matching Function2.
        super(2);
        this.adapter = adapter;
    }

    // Returns the picked production to the calling activity
    @Override
    public Object invoke(Object obj, Object obj2) {
        // The first argument indexes adapter.productions; a position outside the list throws
        // IndexOutOfBoundsException before any result is set.
        int position = ((Number) obj).intValue();
        ((Number) obj2).intValue();
        PagedListActivity.ProductionAdapter adapter = this.adapter;
        Intent intent = new Intent();
        intent.putExtra("de.zaltano.synchron.PRODUCTION", (ProductionDataObject) adapter.productions.get(position));
        // The production travels in the PRODUCTION extra.
        adapter.activity.setResult(Activity.RESULT_OK, intent);
        // Finishing after setResult delivers RESULT_OK and this intent to the activity that
        // started this one.
        adapter.activity.finish();
        return Unit.INSTANCE;
    }
}
