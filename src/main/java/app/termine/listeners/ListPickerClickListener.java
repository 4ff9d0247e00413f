/*
 * On click, opens FastScrollListActivity with list type 3 and starts it for a result under request
 * code 103. The chosen item comes back through the edit activity's result handling.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;

public final class ListPickerClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;

    public ListPickerClickListener(TermineEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(activity, FastScrollListActivity.class);
        i.putExtra("de.zaltano.synchron.LIST_TYPE", 3);

        activity.startActivityForResult(i, 103);
    }

}
