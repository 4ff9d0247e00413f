/*
 * Handles the reply for production types by writing it into the local list store, then rebuilding
 * the list from that store rather than from the reply itself. A successful body replaces the
 * stored types through updateProductionTypes. The production_type table is then read back, sorted,
 * and turned into id-and-title rows for showItems. Failures show a temporary error overlay, and
 * unsuccessful responses go to the activity's error handler.
 */
package app.ui;

import app.util.ErrorMessages;

import android.database.Cursor;
import android.util.Log;

import app.liststore.ListStoreDatabase;
import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.ListItemObject;
import de.zaltano.synchron.model.ProductionTypeDataObject;
import de.zaltano.synchron.utils.FastScrollListActivity;

import java.util.Collections;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ProductionTypeCallback implements Callback<ArrayList<ProductionTypeDataObject>> {
    public final FastScrollListActivity activity;

    public ProductionTypeCallback(FastScrollListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<ArrayList<ProductionTypeDataObject>> call, Throwable t) {
        activity.onDataLoaded();

        Log.d("", "unknown error");
        if (activity.overlayErrorText != null)
            activity.overlayErrorText.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.Companion.showLayoutTemporarily(activity.overlayErrorLayout);
    }

    @Override
    public void onResponse(Call<ArrayList<ProductionTypeDataObject>> call, Response<ArrayList<ProductionTypeDataObject>> response) {
        activity.onDataLoaded();
        if (response.isSuccessful()) {
            activity.currentItems = response.body();
            // A null body skips the store update, but the stored types are still read back below,
            // so the list shows what was saved before.
            if (activity.currentItems != null) {
                ListStoreDatabase listStoreDatabase = ApplicationContext.Companion.getDatabase();
                ArrayList arrayList = activity.currentItems;
                if (!(arrayList instanceof ArrayList))
                    arrayList = null;
                listStoreDatabase.updateProductionTypes(arrayList != null ? arrayList : new ArrayList());
            }

            // Reload the stored production types, ordered by name
            ListStoreDatabase storedTypes = ApplicationContext.Companion.getDatabase();
            ArrayList productionTypes = new ArrayList();
            // Every row of production_type is read, ordered by name, and each cursor row becomes
            // an object through readProductionType. The finally block closes the cursor even if
            // reading throws.
            Cursor cursor = storedTypes.database.query(false, "production_type", new String[]{"id", "title", "name"}, null, null, null, null, "name ASC", null);
            try {
                // An empty table leaves productionTypes empty. moveToFirst is needed because a
                // fresh cursor sits before the first row.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        productionTypes.add(storedTypes.readProductionType(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
            activity.currentItems = productionTypes;

            // With no stored rows nothing is shown, and the rows on screen stay as they were.
            if ((activity.currentItems == null ? 0 : activity.currentItems.size()) > 0) {
                ArrayList arrayList2 = activity.currentItems;
                if (!(arrayList2 instanceof ArrayList))
                    arrayList2 = null;
                if (arrayList2 == null)
                    arrayList2 = new ArrayList();
                // Sorts again by the objects' natural ordering, which decides the final order over
                // the name order of the query.
                Collections.sort(arrayList2);
                ArrayList<ListItemObject> items = new ArrayList<>();

                int v = arrayList2.size() - 1;
                if (v >= 0) {
                    int i = 0;
                    do {
                        int i1 = i + 1;
                        ListItemObject item = new ListItemObject();
                        item.setId(((ProductionTypeDataObject) arrayList2.get(i)).getProductionTypeId());
                        item.setTitle(((ProductionTypeDataObject) arrayList2.get(i)).getTitle());
                        items.add(item);

                        i = i1;
                    } while (i <= v);
                }
                activity.showItems(items);
            }
        } else {
            activity.handleErrorResponse(response);
        }
    }
}
