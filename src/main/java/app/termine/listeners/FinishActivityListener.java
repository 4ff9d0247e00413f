/*
 * Dialog button handler that closes the bound edit activity by calling finish, whichever button
 * index it is attached to.
 */
package app.termine.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.termine.TermineEditActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FinishActivityListener implements DialogInterface.OnClickListener {
    public final TermineEditActivity activity;

    public FinishActivityListener(TermineEditActivity termineEditActivity) {
        this.activity = termineEditActivity;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        TermineEditActivity termineEditActivity = this.activity;
        Intrinsics.checkNotNullParameter(termineEditActivity, "this$0");
        // finish only requests closing; the activity then leaves through its normal lifecycle.
        termineEditActivity.finish();
    }
}
