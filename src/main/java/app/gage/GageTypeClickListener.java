package app.gage;

import android.content.DialogInterface;
import android.widget.TextView;

import de.zaltano.synchron.gagen.GageEditActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener for the gage type dialog; shows the chosen type
 * in the text view and passes its index to the activity.
 */
public final class GageTypeClickListener implements DialogInterface.OnClickListener {
    /**
     * Parent activity.
     */
    public final GageEditActivity activity;

    /**
     * Gage type names shown in the dialog.
     */
    public final String[] items;

    public GageTypeClickListener(GageEditActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GageEditActivity activity = this.activity;
        String[] items = this.items;
        int defaultValue = GageEditActivity.defaultValue;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(items, "$items");

        TextView gageTypeTextView = activity.gagentypTextView;
        if (gageTypeTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mGagentypTextView");
            throw null;
        }
        gageTypeTextView.setText(items[which]);
        activity.selectSalaryType(which);
    }
}
