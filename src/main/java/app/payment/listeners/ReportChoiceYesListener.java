package app.payment.listeners;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * listener created in payment year fragment
 * if the user confirms the dialog he gets redirected to the payment editor
 * with the payment created for a salary report
 */
public final class ReportChoiceYesListener implements DialogInterface.OnClickListener {
    public final Intent intent;
    public final PaymentYearFragment fragment;

    /**
     * The intent is filled in place and passed on, so the caller's instance carries these extras.
     */
    public ReportChoiceYesListener(Intent intent, PaymentYearFragment fragment) {
        this.intent = intent;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = this.intent;
        PaymentYearFragment fragment = this.fragment;
        dialog.dismiss();
        // Only this flag differs from ReportChoiceNoListener. The company extra holds the
        // fragment's selected index, not a company object.
        intent.putExtra("de.zaltano.synchron.PAYMENT_FOR_REPORT", true);
        intent.putExtra("de.zaltano.synchron.COMPANY", fragment.selectedIndex);
        intent.putExtra("de.zaltano.synchron.SALARY_REPORT", "");
        fragment.startActivity(intent);
    }
}
