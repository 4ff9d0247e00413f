/*
 * Opens FastScrollListActivity as list type 4 for the appointment's date. The choice comes back
 * through the activity's result callback under request code 104.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;

public final class ListClickListener implements View.OnClickListener {

    public final TermineEditActivity activity;

    public ListClickListener(TermineEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TermineEditActivity activity = this.activity;
        Intent intent = new Intent(activity, FastScrollListActivity.class);
        intent.putExtra("de.zaltano.synchron.LIST_TYPE", 4);
        // The whole appointment object is passed along, so the list can work from it.
        intent.putExtra("de.zaltano.synchron.DATE", activity.date);
        activity.startActivityForResult(intent, 104);
    }
}
