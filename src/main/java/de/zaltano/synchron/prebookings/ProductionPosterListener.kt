/*
 * Download listener for the production poster: a loaded bitmap replaces the image on the
 * activity's production detail button, and a failed download is only logged.
 */
package de.zaltano.synchron.prebookings

import android.graphics.Bitmap
import android.util.Log

import com.applidium.shutterbug.utils.ShutterbugManager

class ProductionPosterListener(private val activity: PrebookingEditActivity) : ShutterbugManager.ShutterbugManagerListener {
    override fun onImageSuccess(imageLoader: ShutterbugManager?, bitmap: Bitmap?, url: String?) {
        activity.mProductionDetailButton.setImageBitmap(bitmap);
    }

    override fun onImageFailure(imageLoader: ShutterbugManager?, url: String?) {
        Log.d("", "could not download");
    }
}
