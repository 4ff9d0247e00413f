package app.termine.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.model.CompanyDataObject;

import java.util.ArrayList;

/** Yes in the SESAM-Connect question: submits the company for SESAM. */
public final class SesamCompanyListener implements DialogInterface.OnClickListener {
    public final DateListFragment fragment;
    public final CompanyDataObject company;
    public final ArrayList<CompanyDataObject> sesamCompanies;

    public SesamCompanyListener(DateListFragment fragment, CompanyDataObject company, ArrayList<CompanyDataObject> sesamCompanies) {
        this.fragment = fragment;
        this.company = company;
        this.sesamCompanies = sesamCompanies;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.fragment.submitSesamCompanies(this.company, this.sesamCompanies);
    }
}
