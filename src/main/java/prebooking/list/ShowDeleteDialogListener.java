/*
 * Handles OK on the delete confirmation alert. It closes the alert, converts the activity's
 * current prebookingDate from dd.MM.yyyy to yyyy-MM-dd, and opens a DeletePrebookingDialog for the
 * stored prebooking and that date.
 */
package prebooking.list;

import android.content.DialogInterface;

import de.zaltano.synchron.model.PrebookingDataObject;
import de.zaltano.synchron.voranmeldung.PrebookingDetailListActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class ShowDeleteDialogListener implements DialogInterface.OnClickListener {

    public final PrebookingDataObject prebooking;
    public final PrebookingDetailListActivity activity;

    public ShowDeleteDialogListener(PrebookingDetailListActivity activity, PrebookingDataObject prebooking) {
        this.activity = activity;
        this.prebooking = prebooking;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, final int clkBtnindex) {
        PrebookingDetailListActivity activity = this.activity;
        PrebookingDataObject prebooking = this.prebooking;
        Intrinsics.checkParameterIsNotNull(activity, "this$0");
        // The alert is closed before the delete dialog opens, so only the delete dialog remains on
        // screen.
        dialogInterface.dismiss();
        Date date;
        try {
            // prebookingDate must be dd.MM.yyyy, e.g. "05.03.2021", which becomes "2021-03-05"
            // below; any other form throws ParseException unchecked through sneakyThrow.
            date = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).parse(activity.prebookingDate);
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
        SimpleDateFormat dFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
        Intrinsics.checkNotNullExpressionValue(prebooking, "prebooking");
        String format = dFormatter.format(date);
        Intrinsics.checkNotNullExpressionValue(format, "dFormatter.format(selectedDate)");
        // Converting here lets the dialog and its delete callbacks parse date with the yyyy-MM-dd
        // pattern.
        DeletePrebookingDialog deleteDialog = new DeletePrebookingDialog(activity, prebooking, format);
        deleteDialog.show();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
