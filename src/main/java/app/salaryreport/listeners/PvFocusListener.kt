/*
 * Runs the shared AmountFocusListener handling on pvEditText when it loses focus.
 */
package app.salaryreport.listeners

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity

class PvFocusListener(activity: SalaryReportEditActivity) : AmountFocusListener(activity, { activity.pvEditText })
