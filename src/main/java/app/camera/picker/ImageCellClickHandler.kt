/*
 * Handles a tap on a cell of the custom image picker, where the parent's context must be the
 * CustomImagePickerActivity or the cast below throws. In album-list mode the tapped album becomes
 * the current album and is shown as an image grid with the back control visible. Otherwise the
 * tapped image is toggled in the selection. The activity's path and URI lists, the adapter's
 * selected paths and views, and the cell's number badge are kept in step, then the "x von y" label
 * is refreshed.
 */
package app.camera.picker

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.zaltano.synchron.R
import de.zaltano.synchron.utils.customElements.CustomImagePickerActivity

/**
 * Being a function of two ints lets an instance serve directly as a cell click callback; only the
 * first argument, the cell position, is used.
 */
class ImageCellClickHandler(val parent: ViewGroup, val adapter: CustomImagePickerActivity.ImageAdapter, val view: View) : (Int, Int) -> Unit {
  override fun invoke(cellPosition: Int, extra: Int) {
    val position: Int = cellPosition
    parent.context.let {
      val activity: CustomImagePickerActivity = it as CustomImagePickerActivity
      
      // view mode 1: the album list is shown, a click opens the album
      if (adapter.viewMode == 1) {
        // In album mode the position indexes adapter.albums, while in grid mode it indexes
        // currentAlbum.images.
        activity.currentAlbum = adapter.albums[position]
        activity.showImageGrid(2)
        activity.backToAlbum.visibility = View.VISIBLE
        activity.findViewById<View>(R.id.back_to_album_text_view).visibility = View.VISIBLE
        activity.selectionCountTextView.text = (activity.selectedImagePaths.size.toString() + " von " + activity.maxCount + " Bildern ausgewählt.")
      } else {
        // This guard fires only when the selection already exceeds maxCount, for example 6 paths
        // with maxCount 5; deselecting is then blocked too.
        if (activity.selectedImagePaths.size >= activity.maxCount + 1) {
          AlertDialog.Builder(activity).setTitle("Anzahl erreicht").setMessage("Du hast die maximale Anzahl an Bildern gewählt.").setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.create().show()
        } else {
          // currentAlbum is set by the album-mode branch, so a grid click before any album was
          // opened throws here.
          activity.currentAlbum!!.images[position].let { image ->
            // the last matching entry in the selection wins
            var index: Int? = null
            for (i in 0 until activity.selectedImagePaths.size) {
              if (activity.selectedImagePaths[i] == image.path) {
                index = i
              }
            }
            
            when {
              index != null -> {
                val path: String? = activity.selectedImagePaths[index]
                val uri = image.uri!!
                val context = parent.context
                // deselect the cell and hide its selection number
                if (path != null) {
                  adapter.selectedImages.remove(path)
                }
                adapter.selectedViews.remove(view)
                view.findViewById<View>(R.id.background_selected_number).visibility = View.INVISIBLE
                view.findViewById<TextView>(R.id.selected_number_textview).visibility = View.INVISIBLE
                view.findViewById<View>(R.id.cell_image_view).setBackgroundColor(0)
                if (context is CustomImagePickerActivity) {
                  context.selectedImagePaths.remove(path)
                  context.selectedImageUris.remove(uri)
                }
                var order: Int = 1
                // Each remaining selected view is renumbered as paths.size minus
                // selectedImages.size plus its order; with both sizes at 2, the views read 1 and
                // 2.
                adapter.selectedViews.forEach {
                  ((context as CustomImagePickerActivity).selectedImagePaths.size - adapter.selectedImages.size + order).toString().let { value ->
                    val selectedNumberTextview = it.findViewById<TextView>(R.id.selected_number_textview)
                    selectedNumberTextview.text = value
                  }
                  order -= -1
                }
                image.selected = false
              }
              // This case is reached only for an unselected image, so with maxCount 3 and three
              // paths the dialog shows instead of adding a fourth.
              activity.selectedImagePaths.size > 0 && activity.selectedImagePaths.size >= activity.maxCount -> {
                AlertDialog.Builder(activity).setTitle("Anzahl erreicht").setMessage("Du hast die maximale Anzahl an Bildern gewählt.").setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.create().show()
              }
              else -> {
                CustomImagePickerActivity.ImageAdapter.markSelected(adapter, image.path, image.uri!!, view, parent.context)
                image.selected = true
              }
            }
          }
          
          // This runs after every grid click that passes the first guard, including when the limit
          // dialog was shown.
          activity.selectionCountTextView.text = (activity.selectedImagePaths.size.toString() + " von " + activity.maxCount + " Bildern ausgewählt.")
        }
      }
      
      return@invoke Unit
    }
    
  }
}
