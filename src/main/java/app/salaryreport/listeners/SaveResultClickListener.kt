/*
 * Closes the report edit screen with RESULT_OK and returns the activity's current salaryReport as
 * JSON under the SALARY_REPORT extra. The button index is ignored, so every button using this
 * listener does the same.
 */
package app.salaryreport.listeners

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity
import de.zaltano.synchron.webservice.Utility

class SaveResultClickListener(private val activity: SalaryReportEditActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        val activity = activity
        di?.dismiss()

        val i = Intent()
        i.putExtra("de.zaltano.synchron.SALARY_REPORT", Utility.createGson().toJson(activity.salaryReport))
        activity.setResult(Activity.RESULT_OK,i)


        activity?.finish()

    }
}
