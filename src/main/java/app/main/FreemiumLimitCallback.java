/*
 * Handles the server's answer to a check made before opening TermineEditActivity from the main
 * activity. The progress indicator is hidden first on every path. A 2xx answer opens the editor
 * for a result. Any other status shows a dialog that cannot be cancelled: its confirm button swaps
 * an AccountFragment into content_frame through ReplaceFragmentClickListener, and its other button
 * only closes it.
 */
package app.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Html;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.termine.TermineEditActivity;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.helpers.UiHelper;

public final class FreemiumLimitCallback implements Callback<ResponseBody> {
    public final SynchronMainActivity activity;

    public FreemiumLimitCallback(SynchronMainActivity synchronMainActivity) {
        this.activity = synchronMainActivity;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        UiHelper.checkCallAndError(call, "call", t, "t");
        // A transport failure only hides the progress, using its error variant, and shows no limit
        // dialog; only an HTTP refusal leads to the offer of the account screen.
        SynchronMainActivity.hideProgressWithError(this.activity);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        SynchronMainActivity.hideProgress(this.activity);
        if (response.isSuccessful()) {
            // Request code 1 is the number the activity's onActivityResult receives back with the
            // editor's result.
            this.activity.startActivityForResult(new Intent(this.activity, TermineEditActivity.class), 1);
        } else {
            SynchronMainActivity activity = this.activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(Html.fromHtml(activity.getString(R.string.freemium_limit_dialog_message)));
            builder.setPositiveButton(activity.getString(R.string.freemium_limit_dialog_ok), new ReplaceFragmentClickListener(activity));
            builder.setNegativeButton(activity.getString(R.string.freemium_limit_dialog_cancel), DismissDialogClickListener.instance);
            builder.setCancelable(false);
            builder.show();
        }
    }
}
