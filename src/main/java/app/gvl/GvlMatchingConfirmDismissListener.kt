/*
 * Handles the dialog for matchings whose status is neither 1 nor 2. Item 0 submits the matching
 * with true, which is the confirm label, and item 1 submits it with false, which is the dismiss
 * label.
 */
package app.gvl

import android.content.DialogInterface
import de.zaltano.synchron.gvl.GVLMatchingsActivity
import de.zaltano.synchron.model.GVLMatchingListDataObject

class GvlMatchingConfirmDismissListener(val adapter: GVLMatchingsActivity.MatchingsAdapter, val position: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        // Here which is the index of the tapped item. Any other value returns early and leaves the
        // dialog open.
        when (which) {
            0 -> {
                GVLMatchingsActivity.submitMatching(adapter.context as GVLMatchingsActivity, (adapter.getItem(position) as GVLMatchingListDataObject).matchingId, true)
            }
            1 -> {
                GVLMatchingsActivity.submitMatching(adapter.context as GVLMatchingsActivity, (adapter.getItem(position) as GVLMatchingListDataObject).matchingId, false)
            }
            else -> return
        }
        dialogInterface.dismiss()
    }
}
