package app.ui;

import android.util.Log;
import android.widget.TextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.ActorDataObject;
import de.zaltano.synchron.model.ListItemObject;
import de.zaltano.synchron.utils.FastScrollListActivity;

import java.util.ArrayList;
import java.util.Iterator;

import j.j.b.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that merges received actors into the local database and then lists the actors
 * read back from it.
 */
public final class ActorListCallback implements Callback<ArrayList<ActorDataObject>> {
    public final FastScrollListActivity activity;

    public ActorListCallback(FastScrollListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ArrayList<ActorDataObject>> call, Response<ArrayList<ActorDataObject>> response) {
        Intrinsics.e(call, "call");
        Intrinsics.e(response, "response");
        // Runs for every response, before the success check.
        this.activity.onDataLoaded();
        if (response.isSuccessful()) {
            this.activity.currentItems = response.body();
            // With a null body the database update is skipped, but the list is still rebuilt from
            // the actors already stored.
            if (this.activity.currentItems != null) {
                ApplicationContext.holder.getDatabase().updateActors((ArrayList) this.activity.currentItems);
            }
            // the list shows the actors stored in the local database
            this.activity.currentItems = ApplicationContext.holder.getDatabase().getActors();
            FastScrollListActivity fastScrollListActivity = this.activity;
            ArrayList arrayList = fastScrollListActivity.currentItems;
            int i = (arrayList == null ? 0 : arrayList.size());
            // When no actors are stored, showItems is not called and whatever was shown before
            // stays.
            if (i > 0) {
                ArrayList objList;
                ArrayList arrayList2 = fastScrollListActivity.currentItems;
                if (!(arrayList2 instanceof ArrayList)) {
                    arrayList2 = null;
                }
                if (arrayList2 != null) {
                    objList = arrayList2;
                } else {
                    objList = new ArrayList();
                }
                f.e.a.b.c.q.g_2.d(objList);
                ArrayList<ListItemObject> listItems = new ArrayList<>();
                Iterator it = objList.iterator();
                while (it.hasNext()) {
                    Object item = it.next();
                    ListItemObject listItemObject = new ListItemObject(null, null, null, null, null, false, 0, false, 255, null);
                    listItemObject.setId(((ActorDataObject) item).getActorId());
                    // Title is prename and surname joined by a single space.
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
        Intrinsics.e(call, "call");
        Intrinsics.e(t, "t");
        this.activity.onDataLoaded();
        Log.d("", "unknown error");
        TextView textView = this.activity.overlayErrorText;
        if (textView != null) {
            textView.setText(f.e.a.c.a.C(999));
        }
        ApplicationContext.holder.showLayoutTemporarily(this.activity.overlayErrorLayout);
    }
}
