/*
 * Runs the shared AmountFocusListener handling on avEditText when it loses focus.
 */
package app.salaryreport.listeners

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity

class AvFocusListener(activity: SalaryReportEditActivity) : AmountFocusListener(activity, { activity.avEditText })
