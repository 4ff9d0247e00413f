package app.payment.listeners;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * listener created in payment year fragment
 * the payment is not created for a salary report,
 * it just adds the company and opens the payment editor
 */
public final class ReportChoiceNoListener implements DialogInterface.OnClickListener {
    public final Intent intent;
    public final PaymentYearFragment fragment;

    /**
     * The intent is filled in place and handed on, so the caller's instance carries these extras.
     */
    public ReportChoiceNoListener(Intent intent, PaymentYearFragment fragment) {
        this.intent = intent;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = this.intent;
        PaymentYearFragment fragment = this.fragment;
        dialog.dismiss();
        // Only this flag differs from ReportChoiceYesListener. The company extra carries the
        // fragment's selected index, not a company object.
        intent.putExtra("de.zaltano.synchron.PAYMENT_FOR_REPORT", false);
        intent.putExtra("de.zaltano.synchron.COMPANY", fragment.selectedIndex);
        intent.putExtra("de.zaltano.synchron.SALARY_REPORT", "");
        fragment.startActivity(intent);
    }
}
