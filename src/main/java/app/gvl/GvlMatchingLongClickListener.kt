/*
 * Builds a long-press menu for one matching row. The status code picks two labels plus the
 * listener that maps item 0 and item 1 to the matching calls. A cancel button closes the dialog
 * without an action.
 */
package app.gvl

import android.app.AlertDialog
import android.view.View
import de.zaltano.synchron.R
import de.zaltano.synchron.gvl.GVLMatchingsActivity
import de.zaltano.synchron.model.GVLMatchingListDataObject

class GvlMatchingLongClickListener(val adapter: GVLMatchingsActivity.MatchingsAdapter, val position: Int) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        val dialog = AlertDialog.Builder(adapter.context)
        dialog.setTitle(adapter.context.getString(R.string.gvl_matchings_longclick_title))
        dialog.setNegativeButton(R.string.gvl_matchings_longclick_cancel, DismissDialogListener.INSTANCE)

        // Status 2 offers confirm or new, status 1 offers dismiss or new, and every other code
        // offers confirm or dismiss.
        if ((adapter.getItem(position) as GVLMatchingListDataObject).statusCode == 2) {
            dialog.setItems(arrayOf(adapter.context.getString(R.string.gvl_matchings_longclick_confirm), adapter.context.getString(R.string.gvl_matchings_longclick_new))
                    , GvlMatchingConfirmListener(adapter, position))
        } else if ((adapter.getItem(position) as GVLMatchingListDataObject).statusCode == 1) {
            dialog.setItems(arrayOf(adapter.context.getString(R.string.gvl_matchings_longclick_dismiss), adapter.context.getString(R.string.gvl_matchings_longclick_new))
                    , GvlMatchingDismissListener(adapter, position))
        } else {
            dialog.setItems(arrayOf(adapter.context.getString(R.string.gvl_matchings_longclick_confirm), adapter.context.getString(R.string.gvl_matchings_longclick_dismiss))
                    , GvlMatchingConfirmDismissListener(adapter, position))
        }
        dialog.create().show()
        // Returning true consumes the long press, so no ordinary click is handled after it.
        return true
    }

}
