package app.termine.listeners;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog button that closes the dialog and reloads the date list.
 */
public final class ReloadDialogListener3 implements DialogInterface.OnClickListener {
    public final TermineListFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TermineListFragment termineListsFragment = fragment;
        Intrinsics.e(termineListsFragment, "this$0");

        // The dialog is dismissed before the reload starts.
        dialog.dismiss();
        termineListsFragment.loadDates(0, 20);
    }

    public ReloadDialogListener3(TermineListFragment termineListsFragment) {
        this.fragment = termineListsFragment;
    }
}
