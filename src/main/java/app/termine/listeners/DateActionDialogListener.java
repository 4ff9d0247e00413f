/*
 * Acts on the chosen menu entry for one date: entry 0 deletes it on the server, the others open
 * the edit screen with flags that select plain editing or duplication.
 */
package app.termine.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.webservice.Utility;

/** The long-press menu of a date: 0 delete, 1 edit, 2 duplicate, 3 duplicate with the original times. */
public final class DateActionDialogListener implements DialogInterface.OnClickListener {
    public final DateListFragment fragment;
    public final DateDataObject date;

    public DateActionDialogListener(DateListFragment fragment, DateDataObject date) {
        this.fragment = fragment;
        this.date = date;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // DeleteDateCallback receives only the fragment, so selectedDate is the fragment's
            // record of which date this delete concerns.
            this.fragment.selectedDate = this.date;
            if (this.fragment.progressLayout != null) {
                this.fragment.progressLayout.setVisibility(View.VISIBLE);
            }
            Utility.INSTANCE.createRestAPIObject(true).deleteDate(this.date.getDateId()).enqueue(new DeleteDateCallback(this.fragment));
            return;
        }
        Intent intent = new Intent(this.fragment.getActivity(), TermineEditActivity.class);
        intent.putExtra("de.zaltano.synchron.DATE_ID", String.valueOf(this.date.getDateId()));
        // For which 1 both flags are false (plain edit); 2 gives true and false; 3 gives true and
        // true.
        intent.putExtra("de.zaltano.synchron.DATE_DODUPLICATION", which >= 2);
        intent.putExtra("de.zaltano.synchron.DATE_DODUPLICATION_ORIGINAL", which == 3);
        this.fragment.startActivityForResult(intent, 0);
    }
}
