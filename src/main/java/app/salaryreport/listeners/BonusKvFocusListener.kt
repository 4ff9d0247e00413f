/*
 * Runs the shared AmountFocusListener handling on bonusKvEditText when it loses focus.
 */
package app.salaryreport.listeners

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity

class BonusKvFocusListener(activity: SalaryReportEditActivity) : AmountFocusListener(activity, { activity.bonusKvEditText })
