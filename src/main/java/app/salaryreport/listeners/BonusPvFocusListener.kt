/*
 * Runs the shared AmountFocusListener handling on bonusPvEditText when it loses focus.
 */
package app.salaryreport.listeners

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity

class BonusPvFocusListener(activity: SalaryReportEditActivity) : AmountFocusListener(activity, { activity.bonusPvEditText })
