/*
 * Merges a reply of recording managers into the local list store and reloads the list from it.
 * Inside one database transaction, disabled managers are deleted by id and the rest are inserted.
 * Only when that loop finishes without an exception is the transaction committed and the
 * LastUpdateRecordingManagers preference set to the store's current timestamp. The
 * recording_manager table is then read back by surname, kept in both recordingManagers and
 * currentItems, and sorted. Failures show a temporary error overlay, and unsuccessful responses go
 * to the activity's error handler.
 */
package app.ui;

import app.util.ErrorMessages;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import app.liststore.ListStoreDatabase;
import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.RecordingManagerDataObject;
import de.zaltano.synchron.utils.FastScrollListActivity;

import java.util.Collections;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RecordingManagerCallback implements Callback {
    public final FastScrollListActivity activity;

    public RecordingManagerCallback(FastScrollListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        activity.onDataLoaded();

        Log.d("", "unknown error");
        if (activity.overlayErrorText != null) {
            activity.overlayErrorText.setText(ErrorMessages.getErrorMessage(999));
        }
        ApplicationContext.Companion.showLayoutTemporarily(activity.overlayErrorLayout);
    }

    @Override
    public void onResponse(Call call, Response response) {
        activity.onDataLoaded();
        if (response.isSuccessful()) {
            activity.currentItems = (ArrayList) response.body();
            ListStoreDatabase listStoreDatabase = ApplicationContext.Companion.getDatabase();
            ArrayList arrayList = activity.currentItems;
            if (!(arrayList instanceof ArrayList))
                arrayList = null;
            // A null body becomes an empty list, so the transaction commits with no changes and
            // the update timestamp is still written.
            if (arrayList == null)
                arrayList = new ArrayList();

            boolean updated = true;
            listStoreDatabase.database.beginTransaction();
            try {
                for (Object obj : arrayList) {
                    RecordingManagerDataObject recordingManager = (RecordingManagerDataObject) obj;

                    // Disabled managers are removed, all others are stored
                    if (recordingManager.getDisable()) {
                        int recordingManagerId = recordingManager.getRecordingManagerId();
                        java.lang.String string = "Database";
                        // The manager id fills the statement's first placeholder. Zero affected
                        // rows means no stored row had that id, which is logged and does not stop
                        // the loop.
                        listStoreDatabase.psDeleteRecordingManager.
                                bindLong(1, recordingManagerId);
                        if (listStoreDatabase.psDeleteRecordingManager.executeUpdateDelete() == 0)
                            Log.e(string, "Failed: psDeleteRecordingManager");
                        // Clearing the bindings leaves the shared prepared statement ready for the
                        // next disabled manager.
                        listStoreDatabase.psDeleteRecordingManager.clearBindings();
                    } else
                        listStoreDatabase.insertRecordingManager(recordingManager);
                }
                // Reached only if every manager was handled. An exception skips it, so
                // endTransaction below rolls back all deletes and inserts of this reply.
                listStoreDatabase.database.setTransactionSuccessful();
            } catch (Exception exception) {
                exception.printStackTrace();
                updated = false;
            }
            listStoreDatabase.database.endTransaction();
            // The timestamp is written only after a committed update.
            if (updated) {
                SharedPreferences sharedPreference = ApplicationContext.preferences;
                java.lang.String string = listStoreDatabase.currentTimestamp();
                sharedPreference.edit().putString("LastUpdateRecordingManagers", string).apply();
            }

            // Reload the stored recording managers, ordered by surname
            ListStoreDatabase managerStore = ApplicationContext.Companion.getDatabase();
            ArrayList<RecordingManagerDataObject> recordingManagers = new ArrayList<>();
            // Reads id, prename, surname and company_id of every stored manager. The cursor is
            // closed in finally even if reading throws.
            Cursor cursor = managerStore.database.query(false, "recording_manager", new String[]{"id", "prename", "surname", "company_id"}, null, null, null, null, "surname ASC", null);
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        recordingManagers.add(managerStore.readRecordingManager(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
            activity.recordingManagers = recordingManagers;
            activity.currentItems = (ArrayList) activity.recordingManagers;
            if (activity.currentItems != null) {
                ArrayList currentItems = activity.currentItems;
                // The natural ordering of the data objects decides the final order, after the
                // surname order of the query.
                Collections.sort(currentItems);
            }
            // No rows are built here. The list appears through the sort item's handler, here or,
            // if sortMenuItem is still null, once onCreateOptionsMenu has made it.
            if (activity.sortMenuItem != null)
                activity.onOptionsItemSelected(activity.sortMenuItem);
        } else {
            activity.handleErrorResponse(response);
        }
    }
}
