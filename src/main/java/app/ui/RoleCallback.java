/*
 * Builds the role list of a FastScrollListActivity from a reply of roles, optionally adding a
 * placeholder role. The combined list is sorted, kept in both currentItems and roles, and mapped
 * to rows whose subtitle names the role's actor. Failures show a temporary error overlay, and
 * unsuccessful responses go to the activity's error handler.
 */
package app.ui;

import app.util.ErrorMessages;

import android.util.Log;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.ActorDataObject;
import de.zaltano.synchron.model.ListItemObject;
import de.zaltano.synchron.model.RoleDataObject;
import de.zaltano.synchron.utils.FastScrollListActivity;

import java.util.Collections;
import java.util.ArrayList;
import java.util.Collection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RoleCallback implements Callback<ArrayList<RoleDataObject>> {

    public final FastScrollListActivity activity;

    public RoleCallback(FastScrollListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<ArrayList<RoleDataObject>> call, Throwable t) {
        activity.onDataLoaded();

        Log.d("", "unknown error");

        if (activity.overlayErrorText != null)
            activity.overlayErrorText.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.Companion.showLayoutTemporarily(activity.overlayErrorLayout);
    }

    @Override
    public void onResponse(Call<ArrayList<RoleDataObject>> call, Response<ArrayList<RoleDataObject>> response) {
        activity.onDataLoaded();
        if (response.isSuccessful()) {
            ArrayList roles = new ArrayList<>();
            // When prebookingDate is set, an extra non-editable ensemble role with id -1 and the
            // name "Nicht bekannt" joins the list. Because the list is sorted later, its place
            // follows the roles' ordering rather than insertion order.
            if (activity.prebookingDate) {
                RoleDataObject notAvailable = new RoleDataObject();
                notAvailable.setEditable(false);
                notAvailable.setRoleId(-1);
                notAvailable.setName("Nicht bekannt");
                notAvailable.setEnsemble(true);
                roles.add(notAvailable);
            }
            // A null body adds nothing. With the placeholder alone, the list still has one row and
            // is shown.
            if (response.body() != null) {
                Object body = response.body();
                roles.addAll((Collection) body);
            }
            activity.currentItems = roles;
            // An empty list can occur only without the placeholder and with an empty or null body.
            // It shows nothing and leaves activity.roles unchanged.
            if ((activity.currentItems == null ? 0 : activity.currentItems.size()) > 0) {
                ArrayList arrayList = activity.currentItems;
                if (!(arrayList instanceof ArrayList)) {
                    arrayList = null;
                }
                if (arrayList == null) {
                    arrayList = new ArrayList();
                }

                // Sorting happens before both the stored roles and the rows are built, so the rows
                // follow the same order as activity.roles.
                Collections.sort(arrayList);
                activity.roles = arrayList;
                ArrayList items = new ArrayList();
                int v = arrayList.size() - 1;
                if (v >= 0) {
                    int i = 0;
                    do {
                        int i1 = i + 1;
                        ListItemObject item = new ListItemObject();
                        item.setId(((RoleDataObject) arrayList.get(i)).getRoleId());
                        item.setTitle(((RoleDataObject) arrayList.get(i)).getName());
                        // Roles without an actor get no subtitle.
                        if (((RoleDataObject) arrayList.get(i)).getActor() != null && ((RoleDataObject) arrayList.get(i)).getActor() != null) {
                            // Subtitle shows the actor's name, or a placeholder when no name is known
                            ActorDataObject actor = ((RoleDataObject) arrayList.get(i)).getActor();
                            // If both names are null, the subtitle is the
                            // fast_scroll_not_available string. If both are present, it is
                            // prename, a space, then surname. If only one is set, it is that name
                            // alone.
                            if (actor.getPrename() == null && actor.getSurname() == null) {
                                item.setSubtitle(activity.getString(R.string.fast_scroll_not_available));
                            } else if (actor.getPrename() != null && actor.getSurname() != null) {
                                item.setSubtitle(String.valueOf(actor.getPrename()) + " " + actor.getSurname());
                            } else if (actor.getPrename() != null) {
                                item.setSubtitle(actor.getPrename());
                            } else if (actor.getSurname() != null) {
                                item.setSubtitle(actor.getSurname());
                            }
                        }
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
