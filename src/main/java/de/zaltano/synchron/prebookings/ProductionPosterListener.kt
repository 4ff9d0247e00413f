package de.zaltano.synchron.prebookings

import android.graphics.Bitmap
import android.util.Log

import f.b.a.c.d_2

/**
 * Puts a downloaded production poster onto the production detail button.
 */
class ProductionPosterListener(private val activity: PrebookingEditActivity) : d_2.b {
    override fun b(imageLoader: d_2?, bitmap: Bitmap?, url: String?) {
        activity.mProductionDetailButton.setImageBitmap(bitmap);
    }

    override fun a(imageLoader: d_2?, url: String?) {
        // A failed download is only logged and changes nothing on screen.
        Log.d("", "could not download");
    }
}
