package app.payment.listeners;

import java.text.DecimalFormat;

/**
 * formats a chart value as a euro amount
 */
public final class DecimalValueFormatter implements f.d.b.a.f.c {
    public static final DecimalValueFormatter INSTANCE = new DecimalValueFormatter();

    @Override
    public final String a(float value, f.d.b.a.d.a source) {
        int none = PaymentYearFragment.MonthListAdapter.MonthViewHolder.NONE;
        // Always two decimals with grouping, e.g. 1234.5f gives "1,234.50 €" in an English locale.
        return new DecimalFormat("###,###,##0.00").format(Float.valueOf(value)) + " \u20ac";
    }
}
