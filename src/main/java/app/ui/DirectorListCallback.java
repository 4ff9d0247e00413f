/*
 * Handles the result of a request for directors. The body is synced into the local director table
 * inside one SQLite transaction, and the whole table is then read back, sorted and shown through
 * showItems. Disabled directors are deleted by id with a shared prepared statement, and the rest
 * go through insertDirector. Only a completed transaction records the LastUpdateDirectors
 * timestamp in preferences. Error responses go to handleErrorResponse; transport failures show the
 * generic error overlay.
 */
package app.ui;

import app.util.ErrorMessages;

import android.database.Cursor;
import android.util.Log;
import android.widget.TextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.DirectorDataObject;
import de.zaltano.synchron.model.ListItemObject;
import de.zaltano.synchron.utils.FastScrollListActivity;

import java.util.Collections;
import java.util.ArrayList;
import java.util.Iterator;

import app.liststore.ListStoreDatabase;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DirectorListCallback implements Callback<ArrayList<DirectorDataObject>> {
    public final FastScrollListActivity activity;

    public DirectorListCallback(FastScrollListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ArrayList<DirectorDataObject>> call, Response<ArrayList<DirectorDataObject>> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        this.activity.onDataLoaded();
        if (response.isSuccessful()) {
            this.activity.currentItems = response.body();
            // store the received directors, deleting disabled ones; a failed transaction skips the update time
            storeDirectors:
            {
                if (this.activity.currentItems != null) {
                    ListStoreDatabase database = ApplicationContext.Companion.getDatabase();
                    ArrayList directors = this.activity.currentItems;
                    // All deletes and inserts for one response commit together or not at all.
                    database.database.beginTransaction();
                    try {
                        for (Object element : directors) {
                            DirectorDataObject director = (DirectorDataObject) element;
                            if (director.getDisable()) {
                                int directorId = director.getDirectorId();
                                // Binds the id to the statement's first parameter. The statement
                                // lives on the database object and is reused, so its bindings are
                                // cleared after each use.
                                database.psDeleteDirector.bindLong(1, directorId);
                                // Zero affected rows, for example a disabled director that was
                                // never stored locally, only logs an error; the loop continues.
                                if (database.psDeleteDirector.executeUpdateDelete() == 0L) {
                                    Log.e("Database", "Failed: psDeleteDirector");
                                }
                                database.psDeleteDirector.clearBindings();
                                continue;
                            }
                            database.insertDirector(director);
                        }
                        // This is the last statement in the try, so it is reached only when every
                        // director was handled without an exception.
                        database.database.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Ending without setTransactionSuccessful rolls back every delete and
                        // insert made in this loop.
                        database.database.endTransaction();
                        break storeDirectors;
                    }
                    database.database.endTransaction();
                    // Written only after a committed transaction, using the database's own current
                    // timestamp.
                    ApplicationContext.preferences.edit().putString("LastUpdateDirectors", database.currentTimestamp()).apply();
                }
            }
            FastScrollListActivity fastScrollListActivity = this.activity;
            // The reload runs even when the body was null or the transaction failed, so the list
            // shows whatever the table holds.
            ListStoreDatabase database = ApplicationContext.Companion.getDatabase();
            ArrayList storedDirectors = new ArrayList();
            // Reads only id, prename and surname, ordered by surname ascending. Each row becomes a
            // DirectorDataObject through readDirector.
            Cursor query = database.database.query(false, "director", new String[]{"id", "prename", "surname"}, (String) null, (String[]) null, (String) null, (String) null, "surname ASC", (String) null);
            try {
                // An empty cursor skips moveToFirst and leaves storedDirectors empty.
                if (query.getCount() > 0) {
                    query.moveToFirst();
                    do {
                        storedDirectors.add(database.readDirector(query));
                    } while (query.moveToNext());
                }
            } catch (Throwable th) {
                // Closes the cursor before rethrowing any read error; the normal path closes it
                // right after the try.
                if (query != null) {
                    query.close();
                }
                throw th;
            }
            query.close();
            fastScrollListActivity.currentItems = storedDirectors;
            ArrayList arrayList = fastScrollListActivity.currentItems;
            // storedDirectors is never null here, so this only tests for an empty table, in which
            // case showItems is not called.
            if ((arrayList == null ? 0 : arrayList.size()) > 0) {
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
                // Re-sorts by DirectorDataObject's natural ordering, which replaces the query's
                // surname order as the final order.
                Collections.sort(objList);
                ArrayList<ListItemObject> listItems = new ArrayList<>();
                Iterator it = objList.iterator();
                while (it.hasNext()) {
                    Object item = it.next();
                    ListItemObject listItemObject = new ListItemObject();
                    listItemObject.setId(((DirectorDataObject) item).getDirectorId());
                    // The title is the prename, one space, then the surname.
                    listItemObject.setTitle(((DirectorDataObject) item).getPrename() + ' ' + ((DirectorDataObject) item).getSurname());
                    listItems.add(listItemObject);
                }
                this.activity.showItems(listItems);
            }
        } else {
            this.activity.handleErrorResponse(response);
        }
    }

    @Override
    public void onFailure(Call<ArrayList<DirectorDataObject>> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        this.activity.onDataLoaded();
        Log.d("", "unknown error");
        TextView textView = this.activity.overlayErrorText;
        if (textView != null) {
            textView.setText(ErrorMessages.getErrorMessage(999));
        }
        ApplicationContext.Companion.showLayoutTemporarily(this.activity.overlayErrorLayout);
    }
}
