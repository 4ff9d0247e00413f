/*
 * Starts loading the salary report group for the clicked report. It shows progress, requests the
 * group by the report's id, and hands the same activity and item to SalaryReportGroupCallback.
 */
package app.payment.listeners

import android.view.View

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.webservice.Utility

class SalaryReportGroupClickListener(private val activity: PaymentEditActivity,
                                     private val item: Any): View.OnClickListener{
    override fun onClick(view: View?) {
        activity.showProgress()
        Utility.createRestAPIObject()
            .getSalaryReportGroup((item as SalaryReportDataObject)
            .salaryReportId)
            .enqueue(SalaryReportGroupCallback(activity, item))
    }
}
