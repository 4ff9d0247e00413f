/*
 * Shared view click listener whose handler only copies the sectioned list adapter's NO_VALUE
 * constant into a local variable and takes no other action.
 */
package app.ui;

import android.view.View;

import de.zaltano.synchron.utils.FastScrollListActivity;

public final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(View view) {
        int value = FastScrollListActivity.SectionedListAdapter.NO_VALUE;
    }
}
