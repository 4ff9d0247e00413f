/*
 * Handles the dialog for status-1 matchings. Item 0 submits the matching with false, which is the
 * dismiss label, and item 1 deletes it, which is the new label.
 */
package app.gvl

import android.content.DialogInterface
import de.zaltano.synchron.gvl.GVLMatchingsActivity
import de.zaltano.synchron.model.GVLMatchingListDataObject

class GvlMatchingDismissListener(val adapter: GVLMatchingsActivity.MatchingsAdapter, val position: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        // Here which is the index of the tapped item. Other values change nothing and keep the
        // dialog open.
        if (which == 0) {
            GVLMatchingsActivity.submitMatching (adapter.context as GVLMatchingsActivity, (adapter.getItem(position) as GVLMatchingListDataObject).matchingId, false)
            dialogInterface.dismiss()
        }
        if (which == 1) {
            GVLMatchingsActivity.deleteMatching (adapter.context as GVLMatchingsActivity, (adapter.getItem(position) as GVLMatchingListDataObject).matchingId)
            dialogInterface.dismiss()
        }
    }
}
