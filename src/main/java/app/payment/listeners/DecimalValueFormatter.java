/*
 * Formats MPAndroidChart axis values as euro amounts through one shared INSTANCE.
 */
package app.payment.listeners;

import java.text.DecimalFormat;

/**
 * formats a chart value as a euro amount
 */
public final class DecimalValueFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {
    public static final DecimalValueFormatter INSTANCE = new DecimalValueFormatter();

    @Override
    public final String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase source) {
        int none = PaymentYearFragment.MonthListAdapter.MonthViewHolder.NONE;
        // Digits are grouped in threes and always show two decimals, using the default locale's
        // separators. Under a German locale, 1234.5 becomes 1.234,50 € and 0 becomes 0,00 €.
        return new DecimalFormat("###,###,##0.00").format(Float.valueOf(value)) + " \u20ac";
    }
}
