/*
 * Orders invoices newest first by comparing the second invoice's date with the first's.
 */
package de.zaltano.synchron.buchhaltung.invoice

import de.zaltano.synchron.model.InvoiceDataObject

import java.util.Comparator

class ResponseDateDescComparator : Comparator<InvoiceDataObject> {
    override fun compare(o1: InvoiceDataObject, o2: InvoiceDataObject): Int {
        return compareValues(o2.date, o1.date)
    }
}
