/*
 * Remembers on the activity which report was tapped, then starts the camera screen with that
 * report's photos.
 */
package app.salaryreport.listeners

import android.content.Intent
import android.view.View
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.utils.customElements.CustomCameraActivity

/** Opens the photo picker for a report; the photos come back under request 102. */
class ImageCameraClickListener(private val activity: SalaryReportGroupActivity, private val item: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        // The cast throws unless the bound item is a SalaryReportDataObject; after it, item is
        // smart-cast for the photo extra below.
        activity.salaryReport = item as SalaryReportDataObject
        val intent = Intent(activity, CustomCameraActivity::class.java)
        intent.putParcelableArrayListExtra("de.zaltano.synchron.IMAGES", item.photos)
        activity.startActivityForResult(intent, 102)
    }
}
