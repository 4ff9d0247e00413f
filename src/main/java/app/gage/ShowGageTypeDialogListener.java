/*
 * Builds and shows an AlertDialog listing the gage type names from the gagentypen_array resource.
 * Picking an item goes to GageTypeClickListener, which writes the name into the activity's text
 * view and calls selectSalaryType with the index. The neutral button only dismisses the dialog.
 */
package app.gage;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.gagen.GageEditActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ShowGageTypeDialogListener implements View.OnClickListener {
    public final GageEditActivity activity;

    public ShowGageTypeDialogListener(GageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GageEditActivity activity = this.activity;
        int defaultValue = GageEditActivity.defaultValue;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        String[] items = activity.getResources().getStringArray(R.array.gagentypen_array);
        Intrinsics.checkNotNullExpressionValue(items, "resources.getStringArray(R.array.gagentypen_array)");

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(activity.getString(R.string.gageedit_dialog_title));
        //Button cancel
        alert.setNeutralButton(R.string.gageedit_dialog_cancel, DismissGageTypeDialogListener.INSTANCE);
        // The same array goes to the listener, so the clicked index maps back to the exact name
        // that was shown.
        alert.setItems(items, new GageTypeClickListener(activity, items));
        alert.create().show();
    }
}
