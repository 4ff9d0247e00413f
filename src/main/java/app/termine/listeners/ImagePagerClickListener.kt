/*
 * Any click switches the host ImagePagerActivity into selection mode and then refreshes it through
 * updateSelectionMode.
 */
package app.termine.listeners

import android.view.View
import de.zaltano.synchron.termine.ImagePagerActivity

class ImagePagerClickListener(private val owner: ImagePagerFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        (owner.activity as ImagePagerActivity).selectionMode = true
        (owner.activity as ImagePagerActivity).updateSelectionMode()
    }
}
