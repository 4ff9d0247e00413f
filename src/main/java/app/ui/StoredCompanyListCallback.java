/*
 * Handles the result of a request for companies. A successful body is broken into its studios and
 * their ateliers, and each level is written to the local database. The company list is then
 * reloaded from the database, sorted and shown together with its keywords. Both callbacks call
 * onDataLoaded first. Error responses go to handleErrorResponse, and failures show the generic
 * error overlay.
 */
package app.ui;

import app.util.ErrorMessages;

import android.util.Log;
import android.widget.TextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.ListItemObject;
import de.zaltano.synchron.model.StudioDataObject;
import de.zaltano.synchron.utils.FastScrollListActivity;

import java.util.Collections;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class StoredCompanyListCallback implements Callback<ArrayList<CompanyDataObject>> {
    public final FastScrollListActivity activity;

    public StoredCompanyListCallback(FastScrollListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ArrayList<CompanyDataObject>> call, Response<ArrayList<CompanyDataObject>> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        this.activity.onDataLoaded();
        if (response.isSuccessful()) {
            this.activity.currentItems = response.body();
            ArrayList ateliers = new ArrayList();
            ArrayList studios = new ArrayList();
            ArrayList companies = this.activity.currentItems;
            // A null body skips every database write, but the list below still comes from the
            // companies already stored.
            if (companies != null) {
                if (!(companies instanceof ArrayList)) {
                    companies = null;
                }
                // collect the studios of all companies
                for (Object element : (companies == null ? new ArrayList() : companies)) {
                    // A company or studio whose nested list is null contributes nothing.
                    ArrayList companyStudios = ((CompanyDataObject) element).getStudios();
                    if (companyStudios == null) {
                        companyStudios = new ArrayList();
                    }
                    studios.addAll(companyStudios);
                }
                // store the ateliers studio by studio
                Iterator it = studios.iterator();
                while (it.hasNext()) {
                    StudioDataObject studio = (StudioDataObject) it.next();
                    ArrayList studioAteliers = studio.getAteliers();
                    if (studioAteliers == null) {
                        studioAteliers = new ArrayList();
                    }
                    // The list is filled and cleared once per studio, so each updateAteliers call
                    // receives only the ateliers of the studio whose id it is given.
                    ateliers.addAll(studioAteliers);
                    ApplicationContext.Companion.getDatabase().updateAteliers(ateliers, studio.getStudioId());
                    ateliers.clear();
                }
                ApplicationContext.Companion holder = ApplicationContext.Companion;
                // Studios are stored after all their ateliers, and companies are stored last.
                holder.getDatabase().updateStudios(studios);
                holder.getDatabase().updateCompanies((ArrayList) this.activity.currentItems);
            }
            // currentItems is replaced by the stored companies, so the rows reflect the database
            // rather than the raw body.
            this.activity.currentItems = ApplicationContext.Companion.getDatabase().getCompanies();
            ArrayList objList2 = this.activity.currentItems;
            if (!(objList2 instanceof ArrayList)) {
                objList2 = null;
            }
            // A null result from getCompanies becomes an empty list.
            if (objList2 == null) {
                objList2 = new ArrayList();
            }
            // Sorts in place by CompanyDataObject's natural ordering.
            Collections.sort(objList2);
            ArrayList<ListItemObject> listItems = new ArrayList<>();
            int last = objList2.size() - 1;
            // Unlike the other list callbacks, this loop and showItems run even when there are no
            // companies, producing an empty list.
            for (int i = 0; i <= last; i++) {
                ListItemObject listItemObject = new ListItemObject();
                listItemObject.setId(((CompanyDataObject) objList2.get(i)).getCompanyId());
                listItemObject.setTitle(((CompanyDataObject) objList2.get(i)).getName());
                // areEqual tolerates null, so a null keywords value enters this branch and ends up
                // as an empty list; only an empty string leaves the keywords unset.
                if (!Intrinsics.areEqual(((CompanyDataObject) objList2.get(i)).getKeywords(), "")) {
                    String keywords = ((CompanyDataObject) objList2.get(i)).getKeywords();
                    List keywordList;
                    if (keywords == null) {
                        keywordList = null;
                    } else {
                        // Splits on semicolons, case-sensitive and with no limit (0), and keeps
                        // empty parts: "drama;tv;;x" gives ["drama", "tv", "", "x"].
                        keywordList = StringsKt.split(keywords, new String[]{";"}, false, 0);
                    }
                    if (keywordList == null) {
                        keywordList = CollectionsKt.emptyList();
                    }
                    listItemObject.setKeywords(keywordList);
                }
                listItems.add(listItemObject);
            }
            this.activity.showItems(listItems);
            return;
        }
        this.activity.handleErrorResponse(response);
    }

    @Override
    public void onFailure(Call<ArrayList<CompanyDataObject>> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        this.activity.onDataLoaded();
        Log.d("", "unknown error");
        TextView textView = this.activity.overlayErrorText;
        if (textView != null) {
            textView.setText(ErrorMessages.getErrorMessage(999));
        }
        ApplicationContext.Companion.showLayoutTemporarily(this.activity.overlayErrorLayout);
        // Unlike the actor and director callbacks, this one also prints the failure's stack trace.
        t.printStackTrace();
    }
}
