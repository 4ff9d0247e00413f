/*
 * Handles the reply to saving a city from AddCityActivity. Every outcome restores the save button
 * first. On success the returned city is stored in the activity, sent back to the caller as the
 * CITY extra with RESULT_OK, and the activity finishes. On HTTP 404 the JSON error body is read
 * for an "error" code. Any other status shows message 0, and a transport failure shows message
 * 999.
 */
package app.termine.listeners;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import app.util.ErrorMessages;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.CityDataObject;
import de.zaltano.synchron.termine.regie_aufnahmeleiter.AddCityActivity;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CityResponseCallback implements Callback<CityDataObject> {
	
	public final AddCityActivity activity;
	
	public CityResponseCallback(AddCityActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onResponse(Call<CityDataObject> call, Response<CityDataObject> response) {
		// This runs before branching, so the button is usable again after success, an error status
		// or a failure.
		activity.restoreSaveButton();
		if (response.isSuccessful()) {
			activity.city = response.body();
			Intent intent = new Intent();
			intent.putExtra("de.zaltano.synchron.CITY", activity.city);
			// The caller reads the new city from the CITY extra.
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			switch (response.code()) {
				case 404: {
					try {
						// The body is expected to look like {"error": 950}, which would show
						// message 950.
						int error = new JSONObject(Objects.requireNonNull(response.errorBody()).string()).getInt("error");
						// Only codes 901 to 999 are displayed. Any other value, or a body that
						// fails to parse, leaves the error layout hidden and only writes to the
						// log.
						if (error > 900 && error < 1000) {
							Log.d("AddCityActivity", "error code: " + error);
							activity.errorTextView.setText(ErrorMessages.getErrorMessage(error));
							ApplicationContext.showLayoutTemporarily(activity.errorLayout);
						}
					} catch (JSONException e) {
						Log.e("AddCityActivity", "error parsing JSON");
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
				default: {
					Log.d("AddCityActivity", "unknown error");
					activity.errorTextView.setText(ErrorMessages.getErrorMessage(0));
					ApplicationContext.showLayoutTemporarily(activity.errorLayout);
				}
			}
		}
	}
	
	@Override
	public void onFailure(Call<CityDataObject> call, Throwable t) {
		activity.restoreSaveButton();
		Log.d("", "unknown error");
		// Transport failures use message 999, not the message 0 used for unrecognised HTTP
		// statuses.
		activity.errorTextView.setText(ErrorMessages.getErrorMessage(999));
		ApplicationContext.showLayoutTemporarily(activity.errorLayout);
		t.printStackTrace();
	}
}
