/*
 * Confirm handler for the Sesam dialog. It rebuilds the activity's companies list from the adapter
 * rows, copying each row's Sesam setting onto its company. It then shows the progress overlay,
 * hides the action bar and submits the list asynchronously to SesamSubmitCallback. Without an
 * adapter it only dismisses the dialog.
 */
package app.ui;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.ListItemObject;
import de.zaltano.synchron.utils.FastScrollListActivity;
import de.zaltano.synchron.webservice.Utility;

import java.util.ArrayList;

public final class SesamConfirmListener implements DialogInterface.OnClickListener {
    public final FastScrollListActivity activity;

    public SesamConfirmListener(FastScrollListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FastScrollListActivity activity = this.activity;
        dialogInterface.dismiss();
        FastScrollListActivity.SectionedListAdapter listAdapter = activity.listAdapter;
        if (listAdapter != null) {
            // Collect all rows that are not section headers
            ArrayList<ListItemObject> rowItems = new ArrayList<>();
            // The last index, so the loop below covers 0 through size inclusive; an empty list
            // gives -1 and skips the loop.
            int size = listAdapter.rowItems.size() - 1;
            if (size >= 0) {
                int position = 0;
                while (true) {
                    int next = position + 1;
                    if (!listAdapter.isSectionHeader(position)) {
                        rowItems.add((ListItemObject) listAdapter.rowItems.get(position));
                    }
                    if (next > size) {
                        break;
                    }
                    position = next;
                }
            }

            // Companies is rebuilt from scratch, so companies with no matching row are left out of
            // the submission.
            if (activity.companies.size() > 0) {
                activity.companies.clear();
            }

            for (ListItemObject rowItem : rowItems) {
                // Rows whose id matches no company are skipped. A found company gets the row's
                // Sesam value before it is added.
                CompanyDataObject company = activity.findCompanyById(rowItem.getId());
                if (company != null) {
                    company.setSesamAccounting(rowItem.getSesamAccounting());
                }
                if (company != null) {
                    activity.companies.add(company);
                }
            }
            // The progress overlay and hidden action bar stay until SesamSubmitCallback calls
            // onDataLoaded on success or failure.
            RelativeLayout relativeLayout = activity.progressLayout;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.VISIBLE);
            }

            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

            // enqueue returns at once; the response is handled later by a callback bound to this
            // same activity.
            Utility.INSTANCE.createRestAPIObject(true).submitCompaniesForSesam(activity.companies).enqueue(new SesamSubmitCallback(activity));
        }
    }
}
