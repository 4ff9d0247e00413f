/*
 * Handles the response to a salary report group request made from the payment editor. On success,
 * the current payment is added to each report in the group whose id matches the clicked item's.
 * The group is then sent as JSON to SalaryReportGroupActivity, flagged as coming from a payment,
 * under request code 2.
 */
package app.payment.listeners

import android.content.Intent

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.model.SalaryReportGroupDataObject
import de.zaltano.synchron.webservice.Utility

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SalaryReportGroupCallback(private val activity: PaymentEditActivity,
                                private val item: Any): Callback<SalaryReportGroupDataObject> {

    override fun onResponse(call: Call<SalaryReportGroupDataObject>,
                            response: Response<SalaryReportGroupDataObject>) {
        // The overlay is hidden before the success check, so it is cleared on every response; an
        // unsuccessful response opens nothing and goes to handleError.
        activity.hideOverlay()
        if(response.isSuccessful){
            val reportGroup = response.body()
            // If there is no payment, or the body or report list is null, nothing is added, but
            // the activity still opens with whatever body came back.
            activity.payment?.let{ payment ->
                reportGroup?.salaryReportDataObjects?.forEach { salaryReportData ->
                    if(salaryReportData.salaryReportId == (item as SalaryReportDataObject).salaryReportId){
                        salaryReportData.payments.add(payment)
                    }
                }
            }

            val gson = Utility.createGson()
            val intent = Intent(activity, SalaryReportGroupActivity::class.java)
            intent.putExtra("de.zaltano.synchron.REPORT_GROUP", gson.toJson(reportGroup))
            intent.putExtra("de.zaltano.synchron.FROM_PAYMENT", true)
            activity.startActivityForResult(intent, 2)
        } else {
            activity.handleError(response)
        }
    }

    /**
     * On a network or conversion failure the overlay is also hidden, then a generic error is shown
     * and the stack trace printed.
     */
    override fun onFailure(call: Call<SalaryReportGroupDataObject>, t: Throwable) {
        activity.hideOverlay()
        activity.showUnknownError()
        t.printStackTrace()
    }
}
