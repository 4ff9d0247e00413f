/*
 * Opens DetailContactActivity from the payment editor and passes one extra. That extra is the
 * first local branch of the payment's company when the company has any branches; otherwise it is
 * the company itself.
 */
package app.payment.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.buchhaltung.DetailContactActivity;
import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.LocalBranchDataObject;
import de.zaltano.synchron.model.PaymentDataObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * click listener that opens the detail contact activity
 * from the payment editor
 */
public final class OpenContactListener implements View.OnClickListener {
    public final PaymentEditActivity activity;

    public OpenContactListener(PaymentEditActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PaymentEditActivity activity = this.activity;

        Intent contactActivity = new Intent(activity, DetailContactActivity.class);

        // This stays null when the payment has no company, which sends control to the company
        // branch below with a null company value.
        Collection localBranches = null;
        PaymentDataObject payment = activity.payment;
        CompanyDataObject company = payment.getCompany();
        if (company != null) {
            localBranches = company.getLocalBranches();
        }
        // For example, a company with two branches passes the first branch. An empty or null
        // branch list passes the company instead.
        if (localBranches != null && !localBranches.isEmpty()) {
            // the first local branch of the company is shown
            PaymentDataObject currentPayment = activity.payment;
            CompanyDataObject currentCompany = currentPayment.getCompany();
            LocalBranchDataObject localBranch = null;
            if (currentCompany != null) {
                ArrayList<LocalBranchDataObject> branches = currentCompany.getLocalBranches();
                if (branches != null) {
                    // firstOrNull returns null for an empty list, although the check above already
                    // guarantees at least one element here.
                    localBranch = kotlin.collections.CollectionsKt.firstOrNull(branches);
                }
            }

           // Only the branch extra is set in this case; the company extra is not added.
           contactActivity.putExtra("de.zaltano.synchron.LOCAL_BRANCH", localBranch);
        } else {
            contactActivity.putExtra("de.zaltano.synchron.COMPANY", activity.payment.getCompany());
        }

        // The editor stays on the back stack, so returning from the contact screen resumes the
        // edit.
        activity.startActivity(contactActivity);
    }
}
