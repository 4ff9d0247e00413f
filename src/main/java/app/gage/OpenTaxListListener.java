/*
 * Opens FastScrollListActivity from the gage edit activity with list type 0 in the intent extras.
 * The choice comes back to the activity's onActivityResult under request code 100.
 */
package app.gage;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import de.zaltano.synchron.gagen.GageEditActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener that opens the fast scroll list with list type 0.
 */
public final class OpenTaxListListener implements View.OnClickListener {
    /**
     * Parent activity.
     */
    public final GageEditActivity activity;

    public OpenTaxListListener(GageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity activity = this.activity;
        int defaultValue = GageEditActivity.defaultValue;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        Intent intent = new Intent(activity, FastScrollListActivity.class);
        intent.putExtra("de.zaltano.synchron.LIST_TYPE", 0);
        // Request code 100 keeps this result apart from the gage list, which uses 99 with list
        // type 6.
        activity.startActivityForResult(intent, 100);
    }
}
