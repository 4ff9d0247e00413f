package de.zaltano.synchron.prebookings

import android.graphics.Bitmap

import f.b.a.c.d_2

/**
 * Puts a downloaded actor profile image onto the role detail button.
 */
class RolePosterListener(private val activity: PrebookingEditActivity) : d_2.b {
    override fun b(imageLoader: d_2?, bitmap: Bitmap?, url: String?) {
        activity.mRoleDetailButton.setImageBitmap(bitmap)
    }

    override fun a(imageLoader: d_2?, url: String?) {
    }
}
