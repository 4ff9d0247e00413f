/*
 * Handles the server reply that supplies the earliest start date for SearchStatisticsActivity. A
 * successful reply is parsed as JSON, and its "start" field, read with the pattern yyyy-MM-dd
 * HH:mm:ss, becomes the activity's selectedFrom; parse and read errors are only printed. Error
 * statuses and transport failures put a message from ErrorMessages into the activity's error text
 * and show the error layout temporarily. The message key is chosen by the HTTP status and the
 * server error code. The progress layout is hidden first on every path.
 */
package app.statistics;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ErrorMessages;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.statistiken.SearchStatisticsActivity;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class StatisticsStartDateCallback implements Callback<ResponseBody> {

    /**
     * The search screen whose progress layout, error views and selectedFrom field this callback
     * writes.
     */
    public final SearchStatisticsActivity activity;

    public StatisticsStartDateCallback(SearchStatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        SearchStatisticsActivity this$0 = this.activity;
        RelativeLayout relativeLayout = this$0.progressLayout;
        // Each view field is checked before use. A null one throws
        // UninitializedPropertyAccessException, and the rest of that path is skipped.
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mProgressLayout");
            throw null;
        }
        relativeLayout.setVisibility(View.GONE);
        if (response.isSuccessful()) {
            try {
                ResponseBody body = response.body();
                // body.string() reads and consumes the response stream, so it can be read only
                // once per response.
                String bodyString = body != null ? body.string() : null;
                // get("start") throws JSONException when the key is absent, leaving selectedFrom
                // unchanged.
                Object start = new JSONObject(bodyString).get("start");
                // Locale.GERMAN fixes the parsing locale regardless of the device setting. The
                // pattern has no zone, so the text is read in the device's default time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
                String startDateString = start.toString();
                SearchStatisticsActivity searchStatisticsActivity = this.activity;
                Date startDate = simpleDateFormat.parse(startDateString);
                Intrinsics.checkNotNullExpressionValue(startDate, "format.parse(startDateString)");
                // selectedFrom is replaced only when every step above succeeded; any of the three
                // caught exceptions skips this assignment.
                searchStatisticsActivity.selectedFrom = startDate;
            } catch (ParseException e) {
                // Failures on this branch are only printed, and no error text or layout is shown.
                e.printStackTrace();
            } catch (JSONException e2) {
                e2.printStackTrace();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        } else {
            boolean inErrorRange = false;
            // Only a 404 is examined further; its error body must be JSON with an integer "error"
            // field.
            if (response.code() == 404) {
                try {
                    ResponseBody errorBody = response.errorBody();
                    Intrinsics.checkNotNull(errorBody);
                    String errorString = errorBody.string();
                    int errorCode = new JSONObject(errorString).getInt("error");
                    // Codes 901 to 999 inclusive all show message key 950. For example, error 920
                    // shows it, while error 900 or 1000 shows nothing at all.
                    if (901 <= errorCode && errorCode <= 999) {
                        inErrorRange = true;
                    }
                    if (inErrorRange) {
                        TextView textView = this$0.errorText;
                        if (textView != null) {
                            textView.setText(ErrorMessages.getErrorMessage(950));
                            ApplicationContext.Companion stateHolder = ApplicationContext.Companion;
                            RelativeLayout relativeLayout2 = this$0.errorLayout;
                            if (relativeLayout2 != null) {
                                // The error layout is handed to showLayoutTemporarily on
                                // ApplicationContext.Companion, which decides how long it stays
                                // visible.
                                stateHolder.showLayoutTemporarily(relativeLayout2);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mErrorLayout");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mErrorTextView");
                            throw null;
                        }
                    }
                } catch (JSONException e4) {
                    // A 404 whose body cannot be read or lacks an integer "error" field is only
                    // printed.
                    e4.printStackTrace();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            } else {
                // Any non-2xx status other than 404 uses message key 0 without reading the body.
                TextView textView2 = this$0.errorText;
                if (textView2 != null) {
                    textView2.setText(ErrorMessages.getErrorMessage(0));
                    ApplicationContext.Companion stateHolder2 = ApplicationContext.Companion;
                    RelativeLayout relativeLayout3 = this$0.errorLayout;
                    if (relativeLayout3 != null) {
                        stateHolder2.showLayoutTemporarily(relativeLayout3);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mErrorLayout");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mErrorTextView");
                    throw null;
                }
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        SearchStatisticsActivity this$0 = this.activity;
        RelativeLayout relativeLayout = this$0.progressLayout;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mProgressLayout");
            throw null;
        }
        relativeLayout.setVisibility(View.GONE);
        Log.d("", "unknown error");
        TextView textView = this$0.errorText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mErrorTextView");
            throw null;
        }
        // Transport and conversion failures use message key 999, separate from the status-based
        // keys.
        textView.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.Companion stateHolder = ApplicationContext.Companion;
        RelativeLayout relativeLayout2 = this$0.errorLayout;
        if (relativeLayout2 != null) {
            stateHolder.showLayoutTemporarily(relativeLayout2);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mErrorLayout");
            throw null;
        }
    }
}
