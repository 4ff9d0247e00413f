/*
 * Handles the result of a request for actors. A successful body is written to the local database
 * through updateActors. The activity's currentItems is then reloaded from that database, sorted
 * and turned into ListItemObject rows for showItems. Both callbacks call onDataLoaded first; an
 * unsuccessful HTTP response goes to handleErrorResponse, and a transport failure shows the
 * generic error overlay.
 */
package app.ui;

import app.util.ErrorMessages;

import android.util.Log;
import android.widget.TextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.ActorDataObject;
import de.zaltano.synchron.model.ListItemObject;
import de.zaltano.synchron.utils.FastScrollListActivity;

import java.util.Collections;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback bound to one FastScrollListActivity, whose currentItems field it overwrites on
 * every successful response.
 */
public final class ActorListCallback implements Callback<ArrayList<ActorDataObject>> {
    public final FastScrollListActivity activity;

    public ActorListCallback(FastScrollListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ArrayList<ActorDataObject>> call, Response<ArrayList<ActorDataObject>> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Runs before any branch, so the activity learns that loading ended whether or not the
        // response succeeded.
        this.activity.onDataLoaded();
        if (response.isSuccessful()) {
            this.activity.currentItems = response.body();
            // A null body skips the database write, but the list is still rebuilt from the actors
            // the database already holds.
            if (this.activity.currentItems != null) {
                ApplicationContext.Companion.getDatabase().updateActors((ArrayList) this.activity.currentItems);
            }
            // the list shows the actors stored in the local database
            this.activity.currentItems = ApplicationContext.Companion.getDatabase().getActors();
            FastScrollListActivity fastScrollListActivity = this.activity;
            ArrayList arrayList = fastScrollListActivity.currentItems;
            int i = (arrayList == null ? 0 : arrayList.size());
            // When no actors are stored, showItems is not called at all.
            if (i > 0) {
                ArrayList objList;
                ArrayList arrayList2 = fastScrollListActivity.currentItems;
                // A null currentItems fails the instanceof test and falls back to an empty list.
                if (!(arrayList2 instanceof ArrayList)) {
                    arrayList2 = null;
                }
                if (arrayList2 != null) {
                    objList = arrayList2;
                } else {
                    objList = new ArrayList();
                }
                // Sorts in place by ActorDataObject's natural ordering, so currentItems ends up in
                // the same order as the displayed rows.
                Collections.sort(objList);
                ArrayList<ListItemObject> listItems = new ArrayList<>();
                Iterator it = objList.iterator();
                while (it.hasNext()) {
                    Object item = it.next();
                    ListItemObject listItemObject = new ListItemObject();
                    listItemObject.setId(((ActorDataObject) item).getActorId());
                    // The title joins first and last name with one space; for example, prename
                    // "Anna" and surname "Berg" give "Anna Berg".
                    listItemObject.setTitle(((ActorDataObject) item).getPrename() + ' ' + ((ActorDataObject) item).getSurname());
                    listItems.add(listItemObject);
                }
                this.activity.showItems(listItems);
                return;
            }
            return;
        }
        this.activity.handleErrorResponse(response);
    }

    @Override
    public void onFailure(Call<ArrayList<ActorDataObject>> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        this.activity.onDataLoaded();
        Log.d("", "unknown error");
        TextView textView = this.activity.overlayErrorText;
        if (textView != null) {
            // The message for code 999 is set only when the activity has an error text view; the
            // overlay layout is shown either way.
            textView.setText(ErrorMessages.getErrorMessage(999));
        }
        ApplicationContext.Companion.showLayoutTemporarily(this.activity.overlayErrorLayout);
    }
}
