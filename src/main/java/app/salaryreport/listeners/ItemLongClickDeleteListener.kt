package app.salaryreport.listeners

import android.app.AlertDialog
import android.view.View
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity

/** Long press on a salary of the group: asks before the salary leaves it. */
class ItemLongClickDeleteListener(private val activity: SalaryReportGroupActivity, private val item: Any) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        AlertDialog.Builder(activity)
            .setTitle("Gage entfernen")
            .setMessage("Möchtest du diese Gage aus dem Gagenschein entfernen?")
            .setPositiveButton("Ja", RemoveSalaryItemListener(item, activity))
            .setNegativeButton("Nein", null)
            .create().show()
        return true
    }
}
