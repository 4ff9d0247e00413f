package app.salaryreport.listeners

import android.view.View
import android.widget.EditText
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity
import ui.helpers.UiHelper

/** On leaving an amount field: an empty field becomes 0,0, a decimal dot a comma, and the sums update. */
open class AmountFocusListener(private val activity: SalaryReportEditActivity, private val field: () -> EditText) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) return
        val editText = field()
        if (UiHelper.textEquals(editText, "")) editText.setText("0.0")
        UiHelper.setTextAndRefresh(editText, UiHelper.formatEditText(editText, ".", ",", false, 4), activity)
    }
}
