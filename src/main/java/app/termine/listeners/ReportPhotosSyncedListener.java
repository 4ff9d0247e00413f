/*
 * Dialog button handler that closes its dialog and then has the fragment load dates again, calling
 * loadDates with 0 and 20.
 */
package app.termine.listeners;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

public final class ReportPhotosSyncedListener implements DialogInterface.OnClickListener {
    public final DateListFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DateListFragment termineListsFragment = fragment;
        Intrinsics.checkNotNullParameter(termineListsFragment, "this$0");

        // The dialog is dismissed before the reload starts, whichever button was pressed.
        dialog.dismiss();
        termineListsFragment.loadDates(0, 20);
    }

    public ReportPhotosSyncedListener(DateListFragment termineListsFragment) {
        this.fragment = termineListsFragment;
    }
}
