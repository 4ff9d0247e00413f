/*
 * Handles the server reply to deleting the fragment's selected date. If the JSON message equals
 * success, ignoring case, it removes the matching entry from dates, lowers loadedCount and redraws
 * the list; any other message is only logged. selectedDate is cleared once a successful HTTP reply
 * has been handled, whatever that reply contains.
 */
package app.termine.listeners;

import android.util.Log;

import de.zaltano.synchron.model.DateDataObject;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DeleteDateCallback implements Callback<ResponseBody> {
    public final DateListFragment fragment;

    public DeleteDateCallback(DateListFragment dateListFragment) {
        this.fragment = dateListFragment;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        DateListFragment.hideProgress(this.fragment);
        if (response.isSuccessful()) {
            try {
                JSONObject jSONObject;
                try {
                    ResponseBody responseBody = response.body();
                    // An absent body becomes the empty string, which the JSONObject constructor
                    // rejects with a JSONException, so the user sees the error display.
                    String string = "";
                    if (responseBody != null) {
                        String bodyString = responseBody.string();
                        if (bodyString != null) {
                            string = bodyString;
                        }
                    }
                    jSONObject = new JSONObject(string);
                } catch (IOException e) {
                    e.printStackTrace();
                    jSONObject = null;
                }

                // getString throws a JSONException when the message key is absent, which reaches
                // the same error path. A null jSONObject after an IOException compares as not
                // equal and is only logged.
                if (StringsKt.equals(jSONObject == null ? null :
                        jSONObject.getString("message"), "success", true)) {
                    for (int i = 0; i < this.fragment.dates.size(); i++) {
                        int dateId = this.fragment.dates.get(i).getDateId();
                        DateDataObject selectedDate = this.fragment.selectedDate;
                        if (selectedDate != null && dateId == selectedDate.getDateId()) {
                            // The loop stops at the first matching id, so the removal shifts no
                            // later index that it would still visit.
                            this.fragment.dates.remove(i);
                            Log.d("TermineListFragment", "date removed");
                            break;
                        }
                    }
                    DateListFragment dateListFragment = this.fragment;
                    // loadedCount is lowered by one so that the count of fetched entries, which
                    // DatesResponseCallback builds up page by page, reflects the removal.
                    dateListFragment.loadedCount--;
                    dateListFragment.refreshList(dateListFragment.dates);
                } else {
                    Log.d("TermineListFragment", "Error delete Date");
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
                DateListFragment.showError(this.fragment);
            } finally {
                // This runs after success, after a mismatched message and after a parse error, so
                // the next delete starts with no earlier selection.
                this.fragment.selectedDate = null;
            }
        } else {
            DateListFragment.handleErrorResponse(this.fragment, response);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        DateListFragment.showError(this.fragment);
        t.printStackTrace();
    }
}
