/*
 * Formats chart axis values as euro amounts, e.g. 1234.5 becomes "1,234.50 €" with US symbols or
 * "1.234,50 €" with German ones, following the default locale.
 */
package app.payment.listeners;

import java.text.DecimalFormat;

public final class CurrencyValueFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

    public static final CurrencyValueFormatter INSTANCE = new CurrencyValueFormatter();

    @Override
    public final String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
        return new DecimalFormat("###,###,##0.00").format(Float.valueOf(value)) + " €";
    }
}
