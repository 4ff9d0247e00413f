/*
 * Opens the detail screen for a matching row when it is tapped. The adapter's context must be the
 * list activity. Its production, role and episode go into the intent as extras, together with the
 * matching id of the item at the stored position.
 */
package app.gvl

import android.content.Intent
import android.view.View
import de.zaltano.synchron.gvl.GVLMatchingActivity
import de.zaltano.synchron.gvl.GVLMatchingsActivity
import de.zaltano.synchron.model.GVLMatchingListDataObject

class GvlMatchingClickListener(val adapter: GVLMatchingsActivity.MatchingsAdapter, val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val intent = Intent(adapter.context, GVLMatchingActivity::class.java)
        intent.putExtra("de.zaltano.synchron.PRODUCTION", (adapter.context as GVLMatchingsActivity).production)
        intent.putExtra("de.zaltano.synchron.ROLE", (adapter.context as GVLMatchingsActivity).role)
        intent.putExtra("de.zaltano.synchron.EPISODE", (adapter.context as GVLMatchingsActivity).episode)
        // The position is fixed when the listener is built, so it refers to whatever item sits
        // there at tap time.
        intent.putExtra("de.zaltano.synchron.MATCHING_ID", (adapter.getItem(position) as GVLMatchingListDataObject).matchingId)
        adapter.context.startActivity(intent)
    }

}
