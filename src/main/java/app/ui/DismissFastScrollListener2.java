package app.ui;

import android.content.DialogInterface;

import de.zaltano.synchron.utils.FastScrollListActivity;

/**
 * Shared handler that only closes the dialog. It holds no state, so reuse INSTANCE.
 */
public final class DismissFastScrollListener2 implements DialogInterface.OnClickListener {
    public static final DismissFastScrollListener2 INSTANCE = new DismissFastScrollListener2();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int value = FastScrollListActivity.NO_VALUE;
        dialogInterface.dismiss();
    }
}
