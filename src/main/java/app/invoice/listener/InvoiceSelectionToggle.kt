/*
 * Toggles an invoice's membership in the list activity's selection when invoked with a row
 * position, then refreshes the selected total and redraws the list. Matching is by invoiceId: the
 * first match is removed and the loop stops, and with no match the invoice is appended. The second
 * argument is not read.
 */
package app.invoice.listener

import android.view.ViewGroup
import de.zaltano.synchron.buchhaltung.invoice.InvoiceListActivity

class InvoiceSelectionToggle(val parent: ViewGroup, val listModel: InvoiceListActivity.InvoiceAdapter) : Function2<Int, Int, kotlin.Unit> {

    override fun invoke(pos: Int, value: Int): kotlin.Unit {
        val activity = parent.context as InvoiceListActivity
        var found = false
        var i = 0
        val invoice = listModel.items[pos]
        if (activity.selectedInvoices.size > 0) {
            do {
                if (invoice.invoiceId == activity.selectedInvoices[i].invoiceId) {
                    found = true
                    activity.selectedInvoices.removeAt(i)
                }
                i += 1
            } while (!found && i < activity.selectedInvoices.size)
        }
        if (!found)
            activity.selectedInvoices.add(invoice)

        // Formats with grouping and two decimals in the default locale, then appends the euro
        // sign.
        activity.selectedAmountTextView.text = String.format("%,.2f", activity.sumSelectedAmount()) + "€"


        activity.showInvoices(listModel.items)
        return kotlin.Unit
    }

}
