package app.salaryreport.listeners

import android.view.View
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity

/** The gross amount also sets the VAT amount from it. */
class BruttoFocusListener(private val activity: SalaryReportEditActivity) : AmountFocusListener(activity, { activity.bruttoEditText }) {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        super.onFocusChange(v, hasFocus)
        if (!hasFocus) activity.calculateMwSt()
    }
}
