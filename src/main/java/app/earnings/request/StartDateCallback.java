/*
 * Handles the Retrofit reply that supplies the start date for the earnings screen. It first hides
 * the activity's progress layout. On a successful status it reads the "start" field of the JSON
 * body into activity.startDate. On an unsuccessful status it passes the response to
 * EarningsActivity.handleError.
 */
package app.earnings.request;

import android.view.View;

import de.zaltano.synchron.buchhaltung.verdienst.EarningsActivity;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartDateCallback implements Callback<ResponseBody> {
    public final EarningsActivity activity;

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Hidden before the status check, so the spinner disappears for both success and error
        // replies.
        activity.progressLayout.setVisibility(View.GONE);

        if (response.isSuccessful()) {
            try {
                JSONObject jsonSettings = new JSONObject(response.body().string());
                // get().toString() turns a JSON null into the text "null", which is why the check
                // below compares strings; a missing "start" key throws JSONException and leaves
                // startDate unchanged.
                String start = jsonSettings.get("start").toString();
                // Expects a value shaped like year-month-day hours:minutes:seconds; text that does
                // not parse prints the stack trace and keeps the previous startDate.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY);
                if (!start.equals("null")) {
                    activity.startDate = format.parse(start);
                } else {
                    // A null start falls back to the current moment.
                    activity.startDate = new Date();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            EarningsActivity.handleError(activity, response);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // On a transport failure only the spinner is hidden; startDate keeps whatever it held.
        activity.progressLayout.setVisibility(View.GONE);
        t.printStackTrace();
    }

    public StartDateCallback(EarningsActivity activity) {
        this.activity = activity;
    }
}
