/*
 * Retrofit callback for saving a salary report group. Any HTTP response first hides the loading
 * indicator; success then closes the activity, while an error response is shown in the activity's
 * error text view and layout. A failed call prints the stack trace and calls showError.
 */
package app.salaryreport.listeners;

import android.util.Log;
import android.widget.TextView;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SaveGroupCallback implements Callback<okhttp3.ResponseBody> {
    public final SalaryReportGroupActivity activity;

    public SaveGroupCallback(SalaryReportGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
        SalaryReportGroupActivity this$0 = activity;
        // Hidden before either branch runs, so the indicator goes away both on success and on an
        // HTTP error.
        this$0.hideLoading();

        if (response.isSuccessful()) {
            Log.i("", "group saved");
            this$0.finish();
        } else {
            SalaryReportGroupActivity context = this.activity;
            TextView textView = this.activity.errorTextView;


            context.showResponseError(response, textView, this.activity.errorLayout);
        }
    }

    @Override
    public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
        if (t != null) {
            t.printStackTrace();
        }

        activity.showError();
    }
}
