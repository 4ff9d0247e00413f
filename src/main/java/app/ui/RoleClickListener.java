/*
 * Opens the role detail screen from a sectioned list row. It passes the role id captured at
 * construction under the ROLE extra and starts the activity with the adapter's context.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.termine.detailansichten.DetailRoleActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;

public final class RoleClickListener implements View.OnClickListener {
    public final FastScrollListActivity.SectionedListAdapter adapter;
    public final Integer roleId;

    public RoleClickListener(FastScrollListActivity.SectionedListAdapter sectionedListAdapter, Integer roleId) {
        this.adapter = sectionedListAdapter;
        this.roleId = roleId;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FastScrollListActivity.SectionedListAdapter sectionedListAdapter = this.adapter;
        Integer roleId = this.roleId;
        Intent intent = new Intent(sectionedListAdapter.context, DetailRoleActivity.class);
        intent.putExtra("de.zaltano.synchron.ROLE", roleId);
        sectionedListAdapter.context.startActivity(intent);
    }
}
