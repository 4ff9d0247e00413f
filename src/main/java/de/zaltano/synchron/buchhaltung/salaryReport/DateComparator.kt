/*
 * Sorts salary reports by date with the newest first, because the second report's date is compared
 * against the first's.
 */
package de.zaltano.synchron.buchhaltung.salaryReport

import de.zaltano.synchron.model.SalaryReportDataObject
import java.util.Comparator

class DateComparator<T> : Comparator<SalaryReportDataObject> {
    override fun compare(o1: SalaryReportDataObject, o2: SalaryReportDataObject): Int {
        return compareValues(o2.date, o1.date)
    }
}
