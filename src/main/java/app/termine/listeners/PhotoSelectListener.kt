/*
 * Toggles one photo's selection. It flips the fragment's select button, swaps the button's icon
 * text, and adds or removes the photo's file URI in the host ImagePagerActivity's selectedImages.
 */
package app.termine.listeners

import android.net.Uri
import android.view.View
import de.zaltano.synchron.R
import de.zaltano.synchron.termine.ImagePagerActivity
import java.io.File

class PhotoSelectListener(private val owner: ImagePagerFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        owner.selectButton?.also { b ->
            b.isSelected = !b.isSelected
        }

        owner.selectButton?.also { b ->
            b.text = owner.getString(if (b.isSelected) R.string.fa_check_circle else R.string.fa_circle)
        }

        // Add and remove match by equal Uri, so the path must be built the same way on every click
        // for a deselect to drop the earlier entry.
        val path = "" + owner.activity?.getExternalFilesDir(null) + File.separator + "dispophotos" + File.separator + owner.fileName

        val uri = Uri.fromFile(File(path))

        // Without a select button the photo counts as unselected, so its URI is removed.
        val isSelected = owner.selectButton?.isSelected == true

        if (isSelected) {
            (owner.activity as ImagePagerActivity).selectedImages.add(uri)
        } else {
            (owner.activity as ImagePagerActivity).selectedImages.remove(uri)
        }

    }

}
