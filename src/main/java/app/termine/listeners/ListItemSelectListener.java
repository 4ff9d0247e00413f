/*
 * Each row of the search list gets its own listener that carries the row's item id. On click, the
 * listener returns that id as an OK result and closes the search screen.
 */
package app.termine.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.termine.TerminSucheListActivity;

public final class ListItemSelectListener implements View.OnClickListener {

    public final int listItemId;
    public final TerminSucheListActivity.SearchListAdapter adapter;

    public ListItemSelectListener(int listItemId, TerminSucheListActivity.SearchListAdapter adapter) {
        this.listItemId = listItemId;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        int listItemId = this.listItemId;
        TerminSucheListActivity.SearchListAdapter adapter = this.adapter;
        Intent intent = new Intent();
        // The caller reads the chosen row from this extra.
        intent.putExtra("de.zaltano.synchron.LIST_ITEM_ID", listItemId);
        ((TerminSucheListActivity) adapter.getContext()).setResult(Activity.RESULT_OK, intent);
        ((TerminSucheListActivity) adapter.getContext()).finish();
    }
}
