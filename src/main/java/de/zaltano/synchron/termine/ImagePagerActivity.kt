/*
 * Shows a list of images passed in the intent as swipeable pages, one ImagePagerFragment per
 * image, opening at a chosen page. A tab strip tied to the pager marks the current page. Selection
 * mode is held in this activity; updateSelectionMode pushes it to every page fragment and, when it
 * is switched off, resets their select buttons and clears the selected image URIs.
 */
package de.zaltano.synchron.termine

import app.termine.listeners.ImagePagerFragment
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import de.zaltano.synchron.R
import de.zaltano.synchron.buchhaltung.pdfDetail.PdfViewPagerActivity
import de.zaltano.synchron.model.DispophotoDataObject

class ImagePagerActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {

  lateinit var progressLayout: RelativeLayout
  var startPage = 0

  lateinit var pager: ViewPager
  var selectionMode = false
  var selectedImages = ArrayList<Uri>()

  var images = ArrayList<DispophotoDataObject>()
  var pageFragments: MutableList<ImagePagerFragment> = ArrayList()


  /**
   * Reaches every page because the pager keeps all fragments alive (see the offscreen limit set in
   * onCreate).
   */
  fun updateSelectionMode() {
    // Cycle all visible fragments
    pageFragments.forEach { fragment ->
      fragment.setControlsVisible(selectionMode)
      if (!selectionMode) {
        fragment.selectButton?.isSelected = false
        fragment.selectButton?.text = getString(R.string.fa_circle)
      }
    }

    // Deselect all selected images
    if (!selectionMode) {
      // Removing the list from itself empties it.
      selectedImages.removeAll(selectedImages)
    }
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_image_pager)

    // Progress bar
    progressLayout = findViewById(R.id.progress_layout)
    findViewById<RelativeLayout>(R.id.overlay_error_layout)
    findViewById<TextView>(R.id.overlay_error_text_view)

    // Initially hide progressbar
    progressLayout.visibility = View.GONE

    // Without the extra, startPage stays 0 and the first image is shown.
    if (intent.hasExtra("de.zaltano.synchron.PAGE")) {
      startPage = intent.extras!!.getInt("de.zaltano.synchron.PAGE")
    }

    if (intent.hasExtra("de.zaltano.synchron.IMAGES")) {
      images = intent.getParcelableArrayListExtra("de.zaltano.synchron.IMAGES")!!
    }

    pager = findViewById(R.id.images_view_pager)

    // Find tab layout and get reference
    val tabs = findViewById<TabLayout>(R.id.tab_layout)
    // With autoRefresh set to true, the tabs follow the adapter that is only attached further
    // down.
    tabs.setupWithViewPager(pager, true)

    for (image in images) {
      val imageUrl = image.filename

      // Each fragment gets the image filename as its FILENAME argument.
      val fragment = ImagePagerFragment()
      val args = Bundle(1)
      args.putString("de.zaltano.synchron.FILENAME", imageUrl)
      fragment.arguments = args
      pageFragments.add(fragment)
    }

    val adapter = PdfViewPagerActivity.PdfPagerAdapter(supportFragmentManager, pageFragments)
    pager = findViewById<View>(R.id.images_view_pager) as ViewPager
    pager.adapter = adapter
    pager.addOnPageChangeListener(this)
    // An offscreen limit equal to the page count keeps every fragment created. ViewPager raises
    // values below 1 to 1, which covers an empty list.
    pager.setOffscreenPageLimit(pageFragments.size)
    // ViewPager clamps an out-of-range start page to the nearest valid index.
    pager.currentItem = startPage
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    (0 until pageFragments.size).map { pageFragments[it] }
  }

  override fun onPageSelected(position: Int) {
    (0 until pageFragments.size).map { pageFragments[it] }
  }

  override fun onPageScrollStateChanged(state: Int) {
    print("state changed")
  }

}
