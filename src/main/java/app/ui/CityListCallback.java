/*
 * Handles the result of a request for cities without touching the local database. A successful,
 * non-empty body becomes the activity's currentItems, is sorted by name and is mapped to
 * ListItemObject rows for showItems. Both callbacks call onDataLoaded first. Error responses go to
 * handleErrorResponse, and failures show the generic error overlay and print the stack trace.
 */
package app.ui;

import app.util.ErrorMessages;

import android.util.Log;
import android.widget.TextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.CityDataObject;
import de.zaltano.synchron.model.ListItemObject;
import de.zaltano.synchron.utils.FastScrollListActivity;

import java.util.Collections;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CityListCallback implements Callback<ArrayList<CityDataObject>> {
    public final FastScrollListActivity activity;

    public CityListCallback(FastScrollListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ArrayList<CityDataObject>> call, Response<ArrayList<CityDataObject>> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        this.activity.onDataLoaded();
        if (response.isSuccessful()) {
            // The server body itself is displayed; a null or empty body returns without calling
            // showItems.
            this.activity.currentItems = response.body();
            FastScrollListActivity fastScrollListActivity = this.activity;
            ArrayList arrayList = fastScrollListActivity.currentItems;
            int i = (arrayList == null ? 0 : arrayList.size());
            if (i > 0) {
                ArrayList objList;
                ArrayList arrayList2 = fastScrollListActivity.currentItems;
                // A null currentItems fails the instanceof test and is replaced by an empty list.
                if (!(arrayList2 instanceof ArrayList)) {
                    arrayList2 = null;
                }
                if (arrayList2 != null) {
                    objList = arrayList2;
                } else {
                    objList = new ArrayList();
                }
                // String.valueOf turns a null name into "null", so the comparison never throws.
                // compareTo is case-sensitive, so "Zwickau" ('Z', 90) sorts before a null name
                // ('n', 110) and before any name starting with a lowercase letter.
                java.util.Collections.sort(objList, (a, b) -> String.valueOf(((CityDataObject) a).getName()).compareTo(String.valueOf(((CityDataObject) b).getName())));
                ArrayList<ListItemObject> listItems = new ArrayList<>();
                Iterator it = objList.iterator();
                while (it.hasNext()) {
                    Object item = it.next();
                    ListItemObject listItemObject = new ListItemObject();
                    // Each row takes the city id as its id and the name alone as its title.
                    listItemObject.setId(((CityDataObject) item).getCityId());
                    listItemObject.setTitle(((CityDataObject) item).getName());
                    listItems.add(listItemObject);
                }
                this.activity.showItems(listItems);
                return;
            }
            return;
        }
        // A non-2xx response keeps the body unread and leaves reporting to the activity.
        this.activity.handleErrorResponse(response);
    }

    @Override
    public void onFailure(Call<ArrayList<CityDataObject>> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        this.activity.onDataLoaded();
        Log.d("", "unknown error");
        TextView textView = this.activity.overlayErrorText;
        if (textView != null) {
            // The message for code 999 is set only if the text view exists; the overlay is shown
            // regardless.
            textView.setText(ErrorMessages.getErrorMessage(999));
        }
        ApplicationContext.Companion.showLayoutTemporarily(this.activity.overlayErrorLayout);
        t.printStackTrace();
    }
}
