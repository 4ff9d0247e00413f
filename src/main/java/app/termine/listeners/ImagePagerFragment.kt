/*
 * Shows one stored photo in a WebView and runs a selection mode in which selected photos can be
 * shared. The hosting ImagePagerActivity owns the selection state (selectionMode, selectedImages,
 * updateSelectionMode). The fragment reads that state when it builds the menu and switches it off
 * on cancel. setControlsVisible swaps between the share button and the select button plus the two
 * menu items. Sharing loads each selected image with Picasso, writes it as a JPEG to the external
 * cache, collects FileProvider URIs in photoUris and sends one chooser once every image has either
 * been written or failed.
 */
package app.termine.listeners

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.termine.ImagePagerActivity
import info.androidhive.fontawesome.FontTextView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImagePagerFragment : Fragment() {

    companion object {
        val defaultCode = 0
    }

    /**
     * Item ids used both to add the two menu entries and to find them again in setControlsVisible.
     */
    private var cancelMenuId = 1
    private var shareMenuId = 2
    var selectButton: FontTextView? = null
    private var menu: Menu? = null
    private var shareButton: FontTextView? = null
    /**
     * Per-share state: URIs written so far and images that could not be written. Both are reset at
     * the start of each share, and together they decide when to send.
     */
    private var photoUris = arrayListOf<Uri>()
    private var failedLoads = 0
    var fileName: String? = null

    /**
     * Called because onCreateView sets setHasOptionsMenu(true). The menu is kept so
     * setControlsVisible can later show or hide the items, and the items start out matching the
     * activity's current selection mode.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(Menu.NONE, cancelMenuId, Menu.NONE, R.string.terminelist_dialog_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        menu.add(Menu.NONE, shareMenuId, Menu.NONE, R.string.termineedit_dispophotos_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        this.menu = menu
        val act = activity as ImagePagerActivity
        setControlsVisible(act.selectionMode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_image, container, false)
        this.setHasOptionsMenu(true)

        this.webView = layout.findViewById(R.id.image_fragment)
        shareButton = layout.findViewById(R.id.share_button)

        selectButton = layout.findViewById(R.id.select_button)

        selectButton?.setOnClickListener(PhotoSelectListener(this))

        // The argument is a file name relative to the dispophotos folder; the !! throws if no
        // arguments were set.
        fileName = this.arguments!!.getString("de.zaltano.synchron.FILENAME")

        webView.settings.allowFileAccess = true
        webView.settings.builtInZoomControls = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.setBackgroundColor(Color.TRANSPARENT)

        val filePath = ApplicationContext.context.getExternalFilesDir(null).toString() + File.separator.toString() + "dispophotos" + File.separator
        // Example: fileName photo1.jpg gives an img with src photo1.jpg at 100% width, which the
        // base URL turns into .../dispophotos/photo1.jpg, scaled to the view width.
        val ddd = StringBuilder("<body><img src=\"")
                .append(fileName)
                .append("\" width=\"100%\"/></body>")
                .toString()
        webView.loadDataWithBaseURL("file://" + filePath,
                ddd,
                "text/html", "utf-8", null)
        shareButton?.setOnClickListener(ImagePagerClickListener(this))
        return layout
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items are told apart by title, not by id: the cancel title leaves selection mode, and
        // any other item starts sharing the selected images.
        if (item.title == getString(R.string.terminelist_dialog_cancel)) {
            (activity as ImagePagerActivity).selectionMode = false
            (activity as ImagePagerActivity).updateSelectionMode()
        } else {
            val pagerActivity = activity as ImagePagerActivity
            photoUris.clear()
            failedLoads = 0
            for (uri in pagerActivity.selectedImages) {
                // One Target per image. Every callback counts toward the total, so the last one to
                // finish, whether it succeeded or failed, sends the share.
                val target = object : Target {
                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    }

                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                        failedLoads++
                        if (photoUris.isNotEmpty() && photoUris.size + failedLoads == pagerActivity.selectedImages.size) {
                            sharePhotoUris()
                        }
                    }

                    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                        var uri: Uri? = null

                        try {
                            // The bitmap is written as a JPEG named after the current time in
                            // milliseconds, then exposed through the FileProvider authority so the
                            // receiving app can read it.
                            val file = File(activity?.externalCacheDir, System.currentTimeMillis().toString() + ".jpg")
                            val stream = FileOutputStream(file)
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
                            stream.close()
                            uri = FileProvider.getUriForFile(ApplicationContext.context, "de.zaltano.synchron.provider", file)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        // A write that throws leaves uri null and counts as a failure, so the
                        // count can still reach the selection size.
                        if (uri != null) photoUris.add(uri) else failedLoads++
                        // Share once every selected image has been processed
                        if (photoUris.isNotEmpty() && photoUris.size + failedLoads == pagerActivity.selectedImages.size) {
                            sharePhotoUris()
                        }
                    }
                }
                Picasso.get()
                        .load(uri)
                        .into(target)
            }
        }
        return true
    }

    /**
     * Sends all collected URIs in one ACTION_SEND_MULTIPLE chooser, then empties the list for the
     * next share.
     */
    private fun sharePhotoUris() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND_MULTIPLE
        shareIntent.type = "image/*"
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, photoUris)
        activity?.startActivity(Intent.createChooser(shareIntent, "Foto teilen"))
        photoUris.removeAll(photoUris)
    }

    /**
     * true means selection mode: the cancel and share menu items and the select button are shown
     * and the share button is hidden; false reverses all four.
     */
    fun setControlsVisible(visible: Boolean) {
        menu?.findItem(cancelMenuId)?.isVisible = visible
        menu?.findItem(shareMenuId)?.isVisible = visible
        shareButton?.visibility = if (visible) View.INVISIBLE else View.VISIBLE
        selectButton?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView
}
