/*
 * Builds and shows a dialog when a salary report row is long pressed. A bold, centered TextView
 * serves as the title. Type 1 gets an unread option plus cancel, and any other type gets delete,
 * remove, unread and cancel. The click listener receives the item, and for other types also the
 * type and holder, and acts on the index picked.
 */
package app.salaryreport.listeners

import android.app.AlertDialog
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.TextView
import de.zaltano.synchron.R
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity

/**
 *
 * Called when one of the [SalaryReportGroupActivity.SalaryReportItemAdapter.SalaryReportItemViewHolder] is long clicked.
 * For type 1 it shows a dialog with the unread option handled by [UpdateReportClickListener].
 * Otherwise it shows delete, remove and unread options handled by [ReportOptionsClickListener].
 *
 */
class ReportLongClickListener(private val activity: SalaryReportGroupActivity,
                              private val holder: SalaryReportGroupActivity.SalaryReportItemAdapter.SalaryReportItemViewHolder,
                              private val type: Int, private val item: Any) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {

        val builder = AlertDialog.Builder(activity)
        val title = TextView(activity)
        title.typeface = Typeface.DEFAULT_BOLD
        title.textSize = 18f
        title.gravity = Gravity.CENTER
        // Padding order is left, top, right, bottom, in pixels, with no left padding.
        title.setPadding(0, 10, 10, 10)
        // Casts the holder's context to the activity, which throws if the holder was created with
        // a different context.
        title.setTextColor((holder.context as SalaryReportGroupActivity).resources.getColor(R.color.black_background))

        val items = arrayListOf<String>()

        if (type == 1) {
            title.setText(R.string.message_unread_report)
            items.add(holder.context.getString(R.string.dialog_unread_item))
            items.add(holder.context.getString(R.string.dialog_cancel))

            // The order of the items fixes the index passed to the listener: 0 is unread, 1 is
            // cancel.
            builder.setItems(items.toTypedArray(), UpdateReportClickListener(item, activity))
        } else {
            title.setText(R.string.message_delete_report)
            items.add(holder.context.getString(R.string.dialog_delete_item))
            items.add(holder.context.getString(R.string.dialog_remove_item))
            items.add(holder.context.getString(R.string.dialog_unread_item))
            items.add(holder.context.getString(R.string.dialog_cancel))

            // Indices here are 0 delete, 1 remove, 2 unread, 3 cancel.
            builder.setItems(items.toTypedArray(), ReportOptionsClickListener(item, type, holder, activity))
        }

        builder.setCustomTitle(title)

        val dialog = builder.create()
        dialog.show()
        // Returning true consumes the long press, so no regular click follows it.
        return true
    }
}
