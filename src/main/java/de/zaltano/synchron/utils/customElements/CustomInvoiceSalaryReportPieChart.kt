/*
 * Draws a pie chart of three counts (paid, unpaid and no-salary objects) summed from a report or
 * invoice data object. setUpPieChart takes the sum objects out of a per-company, per-year or
 * per-month object, adds their counts into shares and requests a redraw. onDraw then splits a
 * centred circle into wedges sized by those counts, each coloured by the matching entry of colors.
 * When every count is zero it paints a plain grey disc instead.
 */
package de.zaltano.synchron.utils.customElements

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import de.zaltano.synchron.R
import de.zaltano.synchron.model.*

/**
 * Pie chart of a company, year or month: the shares of paid, unpaid and salary-less objects.
 */
class CustomInvoiceSalaryReportPieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    // Counts in the order paid, unpaid, no-salary; index i is drawn with colors[i], so both arrays
    // must keep the same order and length.
    private var shares = intArrayOf(0, 0, 0)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // Colour resource ids, not colour values; onDraw resolves each through ContextCompat.getColor
    // on every draw.
    private val colors = intArrayOf(R.color.green_payment_status, R.color.red_payment_status, R.color.light_grey_synchron)

    fun setUpPieChart(data: Any?) {
        // A year object contributes one sum per month; any other type, null included, gives an
        // empty list and so an all-zero chart.
        val sums: List<Any?> = when (data) {
            is SalaryReportPerCompanyDataObject -> listOf(data.reportSumData)
            is InvoicePerCompanyDataObject -> listOf(data.invoiceSumData)
            is SalaryReportPerYearDataObject -> data.months.map { it.reportSumData }
            is InvoicePerYearDataObject -> data.months.map { it.invoiceSumData }
            is SalaryReportPerMonthDataObject -> listOf(data.reportSumData)
            is InvoicePerMonthDataObject -> listOf(data.invoiceSumData)
            else -> emptyList()
        }
        // Reset before summing, so a second call replaces the previous counts instead of adding to
        // them.
        shares = intArrayOf(0, 0, 0)
        // Sum items of any other type are skipped.
        for (s in sums) when (s) {
            is SalaryReportSumDataObject -> { shares[0] += s.paidObjects; shares[1] += s.unpaidObjects; shares[2] += s.noSalaryObjects }
            is InvoiceSumDataObject -> { shares[0] += s.paidObjects; shares[1] += s.unpaidObjects; shares[2] += s.noSalaryObjects }
        }
        // Only requests a redraw; onDraw reads shares on the next frame.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val total = shares.sum()
        // Side of the largest square that fits, so the pie stays round and centred; width 300 and
        // height 200 give an oval from 50 to 250 across and 0 to 200 down.
        val size = minOf(width, height).toFloat()
        val oval = RectF((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2)
        // Also keeps the division below from running with a total of zero.
        if (total == 0) {
            paint.color = ContextCompat.getColor(context, R.color.ultralight_grey_synchron)
            canvas.drawOval(oval, paint)
            return
        }
        // Minus 90 degrees is twelve o'clock, and Canvas angles grow clockwise.
        var start = -90f
        for (i in shares.indices) {
            // Shares 3, 1, 0 give 270, 90 and 0 degrees; a zero share draws nothing visible.
            val sweep = 360f * shares[i] / total
            paint.color = ContextCompat.getColor(context, colors[i])
            canvas.drawArc(oval, start, sweep, true, paint)
            start += sweep
        }
    }
}
