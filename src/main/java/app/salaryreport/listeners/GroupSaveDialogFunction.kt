/*
 * Click handler for a report position on the group screen that checks for unsaved changes before
 * going on. It recomputes the activity's report hash and compares it with the stored reportHash.
 * If they differ, a dialog asks whether to save the group: yes is handled by
 * SubmitGroupClickListener and no by ConfirmGroupDialogListener. If they match,
 * holder.onItemClicked runs directly. Only the first argument is used.
 */
package app.salaryreport.listeners

import android.app.AlertDialog
import android.view.ViewGroup

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity.SalaryReportItemAdapter

class GroupSaveDialogFunction(private val parent: ViewGroup,
                              private val holder:SalaryReportItemAdapter) :
    (Int, Int) -> Unit {
    override fun invoke(p1: Int, p2: Int) {
        val pos = p1
        // parent must belong to a SalaryReportGroupActivity, or this cast throws
        // ClassCastException.
        val context = parent.context as SalaryReportGroupActivity
        val g = context.group

        val newReportsHash = context.computeReportHash()

        if(newReportsHash != context.reportHash) {
            //there are changes, build dialog
            val dialogBuilder = android.app.AlertDialog.Builder(context)


            // Yes goes to SubmitGroupClickListener and No to ConfirmGroupDialogListener; both get
            // the clicked position.
            dialogBuilder.setPositiveButton("Ja",
                SubmitGroupClickListener( context,
                    holder,
                    pos
                )
            )
            dialogBuilder.setNegativeButton("Nein",
                ConfirmGroupDialogListener(holder,
                    pos,
                    context)
            )
            dialogBuilder.setTitle("Speichern")
            dialogBuilder.setMessage("Möchtest du deine Änderungen an dieser Gruppe speichern?")
            dialogBuilder.create().show()
        } else {
            //no changes
            holder.onItemClicked(pos, context)
        }
    }
}
