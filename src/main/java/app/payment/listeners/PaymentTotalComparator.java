/*
 * Orders PaymentPerCompanyDataObject items ascending by their payment group's total payment. Any
 * other element type fails the cast.
 */
package app.payment.listeners;

import de.zaltano.synchron.model.PaymentGroupDataObject;
import de.zaltano.synchron.model.PaymentPerCompanyDataObject;

import java.util.Comparator;

/**
 * compares companies by their total payment
 */
public final class PaymentTotalComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        PaymentGroupDataObject paymentGroupData = ((PaymentPerCompanyDataObject) a).getPaymentGroupData();
        Float totalPayment = paymentGroupData.getTotalPayment();
        PaymentGroupDataObject paymentGroupData2 = ((PaymentPerCompanyDataObject) b).getPaymentGroupData();
        Float otherTotalPayment = paymentGroupData2.getTotalPayment();
        // compareValues sorts null before any non-null value and treats two nulls as equal. So
        // companies without a total come first, and a total of 5.0 sorts before 12.5.
        int aComparison = kotlin.comparisons.ComparisonsKt.compareValues(totalPayment, otherTotalPayment);
        return aComparison;
    }
}
