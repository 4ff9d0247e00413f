/*
 * Shared singleton dialog click listener; every button press, regardless of its index, just
 * dismisses the dialog that raised it.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissPagedListListener implements DialogInterface.OnClickListener {
    public static final DismissPagedListListener INSTANCE = new DismissPagedListListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
