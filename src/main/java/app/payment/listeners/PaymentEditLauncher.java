/*
 * Two-argument Kotlin function object that opens the payment editor for one row of a payment list
 * adapter. It reads the payment at the given index from the adapter's list and packs it into an
 * intent with two boolean flags. It then starts the activity from the adapter's fragment.
 */
package app.payment.listeners;

import android.content.Intent;
import android.view.ViewGroup;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Starts the edit activity for the payment at [pos].
 */
public final class PaymentEditLauncher extends Lambda
        implements Function2 {
    public final PaymentYearFragment.MonthListAdapter.PaymentListAdapter adapter;
    public final
            ViewGroup viewGroup;

    @Override
    public Object invoke(Object v1, Object v2) {
        // Only the first argument, the row index, is used. The second is cast to Number and
        // discarded, so a non-number there throws ClassCastException.
        int pos = ((Number) v1).intValue();
        ((Number) v2).intValue();

        Intent intent = new Intent(viewGroup.getContext(), PaymentEditActivity.class);

        intent.putExtra("de.zaltano.synchron.PAYMENT", adapter.payments.get(pos));
        // This flag is set to true for every payment launched from this list.
        intent.putExtra("de.zaltano.synchron.SALARY_REPORT_EDIT", true);

        // Payments with salary reports are marked as belonging to a report
        if (adapter.payments.get(pos).getSalaryReports().size() > 0) {
            intent.putExtra("de.zaltano.synchron.PAYMENT_FOR_REPORT", true);
        } else {
            intent.putExtra("de.zaltano.synchron.PAYMENT_FOR_REPORT", false);
        }

        adapter.fragment.startActivity(intent);
        return Unit.INSTANCE;
    }

    public PaymentEditLauncher(ViewGroup viewGroup2, PaymentYearFragment.MonthListAdapter.PaymentListAdapter this_) {
        // Arity 2 tells the Kotlin Lambda base class that this function takes two parameters.
        super(2);
        this.viewGroup = viewGroup2;
        this.adapter = this_;
    }
}
