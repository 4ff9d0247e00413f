/*
 * Download listener for the role image: a loaded bitmap goes onto the activity's role detail
 * button, and a failed download is ignored.
 */
package de.zaltano.synchron.prebookings

import android.graphics.Bitmap

import com.applidium.shutterbug.utils.ShutterbugManager

class RolePosterListener(private val activity: PrebookingEditActivity) : ShutterbugManager.ShutterbugManagerListener {
    override fun onImageSuccess(imageLoader: ShutterbugManager?, bitmap: Bitmap?, url: String?) {
        activity.mRoleDetailButton.setImageBitmap(bitmap)
    }

    override fun onImageFailure(imageLoader: ShutterbugManager?, url: String?) {
    }
}
