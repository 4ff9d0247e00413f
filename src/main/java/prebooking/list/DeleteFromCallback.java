/*
 * Completes the open-ended delete that DeletePrebookingDialog starts from its "from" button. A
 * received response, successful or not, hides progress and closes the dialog. Only a successful
 * one calls loadPrebookings on the activity for the dialog's start day, so the list is rebuilt
 * after the removal. A failure reported to onFailure closes the dialog and shows the activity's
 * unknown error.
 */
package prebooking.list;

import de.zaltano.synchron.voranmeldung.PrebookingDetailListActivity;

import kotlin.jvm.internal.Intrinsics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DeleteFromCallback implements Callback<ResponseBody> {

    public final PrebookingDetailListActivity activity;
    public final DeletePrebookingDialog dialog;

    public DeleteFromCallback(PrebookingDetailListActivity activity, DeletePrebookingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        this.activity.hideProgress();
        this.dialog.dismiss();
        // Error statuses end here, with no reload and no message.
        if (response.isSuccessful()) {
            Date selectedDate;
            try {
                selectedDate = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.GERMANY)
                        .parse(this.dialog.date);
            } catch (ParseException e) {
                throw sneakyThrow(e);
            }
            // The reload expects dd.MM.yyyy: a dialog date of 2021-03-05 is passed on as
            // 05.03.2021.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
            this.activity.loadPrebookings(dateFormatter.format(selectedDate));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        dialog.dismiss();
        activity.showUnknownError();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
