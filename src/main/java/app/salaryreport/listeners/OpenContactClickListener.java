/*
 * Click handler on the report group screen that opens DetailContactActivity for the company of the
 * group's first salary report. If that company has local branches, its first branch is passed
 * under the local-branch extra key. Otherwise the company itself is passed under the company extra
 * key. When the first report has no company, the handler returns before any activity starts. Each
 * company lookup goes back to the first report of the group.
 */
package app.salaryreport.listeners;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import de.zaltano.synchron.buchhaltung.DetailContactActivity;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;
import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.LocalBranchDataObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * opens the contact details of the first local branch of the group's company,
 * or of the company itself if it has no local branches
 */
public final class OpenContactClickListener implements View.OnClickListener {

    public final SalaryReportGroupActivity activity;

    public OpenContactClickListener(SalaryReportGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        Intent intent = new Intent(activity, DetailContactActivity.class);
        CompanyDataObject company = kotlin.collections.CollectionsKt.firstOrNull(activity.getGroup().getSalaryReportDataObjects()).getCompany();
        ArrayList<LocalBranchDataObject> branches = null;
        Collection branchCollection;
        if (company == null) {
            branchCollection = null;
            // A null company ends the click here, so no detail screen opens.
            return;
        } else {
            branchCollection = company.getLocalBranches();
        }
        kotlin.jvm.internal.Intrinsics.checkNotNull(branchCollection);
        Parcelable contact;
        String key;
        // The branch list is known to be non-null here, and whether it is empty decides between
        // showing a branch and showing the company.
        if (!branchCollection.isEmpty()) {
            CompanyDataObject firstCompany = kotlin.collections.CollectionsKt.firstOrNull(activity.getGroup().getSalaryReportDataObjects()).getCompany();
            if (firstCompany != null) {
                branches = firstCompany.getLocalBranches();
            }
            kotlin.jvm.internal.Intrinsics.checkNotNull(branches);
            contact = (LocalBranchDataObject) kotlin.collections.CollectionsKt.firstOrNull(branches);
            // Each contact type is stored under its own key, while both are put into the intent as
            // Parcelable.
            key = "de.zaltano.synchron.LOCAL_BRANCH";
        } else {
            contact = kotlin.collections.CollectionsKt.firstOrNull(activity.getGroup().getSalaryReportDataObjects()).getCompany();
            key = "de.zaltano.synchron.COMPANY";
        }
        intent.putExtra(key, contact);
        activity.startActivity(intent);
    }
}
