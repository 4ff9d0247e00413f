/*
 * One shared, stateless dialog button handler that closes the reporting dialog on any button
 * press, ignoring which button it was.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissFastScrollListener implements DialogInterface.OnClickListener {
    public static final DismissFastScrollListener INSTANCE = new DismissFastScrollListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
