/*
 * Confirms an edit dialog by closing it and ending SalaryReportEditActivity with RESULT_OK. The
 * result carries the activity's salary report as Gson JSON, plus a flag asking the caller for the
 * next report.
 */
package app.salaryreport.listeners

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity
import de.zaltano.synchron.webservice.Utility

class EditResultListener(private val activity: SalaryReportEditActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()

        val response = Intent()
        response.putExtra("de.zaltano.synchron.SALARY_REPORT", Utility.createGson().toJson(activity.salaryReport))
        response.putExtra("de.zaltano.synchron.NEXT_SALARY_REPORT", true)
        activity.setResult(Activity.RESULT_OK, response)
        activity.finish()
    }
}
