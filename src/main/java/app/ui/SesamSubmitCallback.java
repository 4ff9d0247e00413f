/*
 * Retrofit callback for the Sesam submission; both outcomes first call onDataLoaded to clear the
 * loading state. On a successful HTTP status it counts the companies flagged by component9(),
 * writes currentItems to the database, returns the count to the caller and finishes. An error
 * status goes to handleErrorResponse, and a transport failure shows a temporary error overlay.
 */
package app.ui;

import app.util.ErrorMessages;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.utils.FastScrollListActivity;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SesamSubmitCallback implements Callback<ResponseBody> {
    public final FastScrollListActivity activity;

    public SesamSubmitCallback(FastScrollListActivity activity) {
        this.activity = activity;
    }

    @Override // retrofit2.Callback
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        this.activity.onDataLoaded();

        // Retrofit treats only status codes 200 through 299 as successful.
        if (response.isSuccessful()) {
            int sesamCount = 0;
            ArrayList<CompanyDataObject> arrayList = (ArrayList<CompanyDataObject>) this.activity.currentItems;
            // A null currentItems is iterated as an empty list, so sesamCount stays 0.
            for (CompanyDataObject companyDataObject : arrayList == null ? new ArrayList<CompanyDataObject>() : arrayList) {
                if (companyDataObject.component9()) {
                    sesamCount++;
                }
            }

            // The list stored is currentItems, not the companies list built by
            // SesamConfirmListener.
            ApplicationContext.getDatabase().updateCompanies(arrayList);

            Intent intent = new Intent();
            intent.putExtra("de.zaltano.synchron.SESAM_COMPANIES_COUNT", sesamCount);
            // The caller reads the Sesam count from the extra.
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
            return;
        }
        this.activity.handleErrorResponse(response);
    }

    @Override // retrofit2.Callback
    public void onFailure(Call<ResponseBody> call, Throwable th) {
        this.activity.onDataLoaded();
        Log.d("", "unknown error");
        TextView textView = this.activity.overlayErrorText;
        if (textView != null) {
            // Every transport failure shows the message for code 999, whatever the Throwable was.
            textView.setText(ErrorMessages.getErrorMessage(999));
        }
        ApplicationContext.Companion.showLayoutTemporarily(this.activity.overlayErrorLayout);
    }
}
