/*
 * Carries out the choice a user makes in a confirmation or options dialog on the appointment edit
 * screen. The constructor fixes an action type and an item id. onClick uses the type, and for
 * salaries also the pressed button index, to clear a team member, to remove a production, role,
 * salary, voicemail or photo, to toggle a salary's billing type, or to load its invoice or salary
 * report. Each branch changes the activity's date object and lists directly, then asks the
 * activity to redraw the affected section. A salary that is not editable blocks every change
 * touching it and brings up the activity's delete-not-possible dialog instead.
 */
package app.termine.listeners;

import ui.helpers.UiHelper;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import de.zaltano.synchron.R;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.model.DispophotoDataObject;
import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.model.RoleDataObject;
import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.model.VoicemailDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.webservice.Utility;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    // 0 director, 1 recording manager, 2 production, 3 role, 4 salary, 5 voicemail, 6 dispophoto
    public final int actionType;
    /**
     * Edit screen whose date object, lists and labels are changed; onClick reads and writes its
     * public fields directly.
     */
    public final TermineEditActivity activity;
    /**
     * Id of the production, role, salary, voicemail or photo to act on. Types 0 and 1 clear a
     * single slot and do not read it.
     */
    public final int targetId;

    /**
     * Dispatches on actionType, and only type 4 also looks at which: 0 toggles billing, 1 opens
     * the document and 2 deletes. Any other button index for type 4, and any type outside 0 to 6,
     * does nothing.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int event = actionType;
        TermineEditActivity activity = this.activity;
        int id = targetId;

        Intrinsics.checkNotNullParameter(activity, "this$0");
        RoleDataObject role;
        if (event == 0) {
            DateDataObject date = activity.date;
            Intrinsics.checkNotNull(date);
            date.setDirector(null);
            TextView textView = activity.directorText;
            Intrinsics.checkNotNull(textView);
            // Clearing the team member also resets the label to its placeholder string, so the
            // screen stops showing the removed name.
            textView.setText(activity.getString(R.string.termineedit_team_director));
        }
        else if (event == 1) {
            DateDataObject date = activity.date;
            Intrinsics.checkNotNull(date);
            date.setRecordingManager(null);
            TextView textView = activity.recordingManagerText;
            Intrinsics.checkNotNull(textView);
            textView.setText(activity.getString(R.string.termineedit_team_manager));
        }
        else if (event == 2) {
            DateDataObject date = activity.date;
            Intrinsics.checkNotNull(date);
            // Index loop over the productions. With no productions (length 0) the branch does
            // nothing, and the first production whose id matches ends the loop, so at most one
            // production is removed even if ids repeat.
            int length = date.getProductions().size();

            if (length > 0) {
                int i = 0;
                while (true) {
                    int j = i + 1;
                    ProductionDataObject production = date.getProductions().get(i);
                    Intrinsics.checkNotNullExpressionValue(production, "dateObject!!.productions[i]");
                    ProductionDataObject productionData = production;
                    if (productionData.getProductionId() == id) {
                        ArrayList<SalaryDataObject> salaries;
                        Iterator<SalaryDataObject> it;

                        // a production with a non-editable salary cannot be removed
                        for (RoleDataObject role_2 : productionData.getRoles()) {
                            role = role_2;
                            salaries = role.getSalaries();
                            // A role without a salary list is treated as an empty list, so it can
                            // never block the removal.
                            if (salaries == null) {
                                salaries = new ArrayList<>();
                            }
                            it = salaries.iterator();
                            while (it.hasNext()) {
                                SalaryDataObject salary = it.next();

                                if (!salary.getEditable()) {
                                    Dialog d = activity.createDeleteNotPossibleDialog();
                                    d.show();
                                    return;
                                }
                            }
                        }
                        // Removing by index i is valid because the list has not changed since i
                        // was read; renderProductions then redraws the section from the updated
                        // data.
                        date.getProductions().remove(i);
                        activity.renderProductions();
                        return;
                    }
                    else {
                        // j is the next index. For example, with length 3 and no match, i runs 0,
                        // 1, 2, j reaches 3, and the branch ends without any change.
                        if (j >= length) {
                            break;
                        }
                    }
                    i = j;
                }
            }
        }
        else if (event == 3) {
            // Searches every production and its roles for the role with this id; the first match
            // ends the search, whether it is removed or blocked.
            Iterator productionIt = UiHelper.productionIterator(activity.date);

            while (productionIt.hasNext()) {
                ArrayList<SalaryDataObject> salaries;
                ProductionDataObject prod = (ProductionDataObject) productionIt.next();
                Iterator<SalaryDataObject> it;

                for (Iterator r = prod.getRoles().iterator(); r.hasNext(); ) {
                    role = (RoleDataObject) r.next();
                    // Only the salaries of the matching role are checked here, not those of the
                    // other roles in the same production.
                    if (role.getRoleId() == id) {
                        salaries = role.getSalaries();
                        if (salaries == null) {
                            salaries = new ArrayList<SalaryDataObject>();
                        }
                        it = salaries.iterator();
                        while (it.hasNext()) {
                            SalaryDataObject salary = (SalaryDataObject) it.next();

                            if (!salary.getEditable()) {
                                Dialog d = activity.createDeleteNotPossibleDialog();
                                d.show();
                                return;
                            }
                        }
                        // The method returns right after this remove, so the role iterator is
                        // never advanced over the changed list.
                        prod.getRoles().remove(role);
                        activity.renderProductions();
                        return;
                    }
                }
            }

            // Reaching this point means no role had the id, and nothing was changed.
            return;
        }
        else if (event == 4 && which == 0) {
            //  toggleBillingType

            Iterator productionIt = UiHelper.productionIterator(activity.date);
            // Looks up the salary by id across all productions and roles, in the same nested
            // search used by the open and delete branches.
            while (productionIt.hasNext()) {
                ProductionDataObject x = (ProductionDataObject) productionIt.next();
                Iterator<RoleDataObject> r = x.getRoles().iterator();

                while (r.hasNext()) {
                    ArrayList<SalaryDataObject> salaries;
                    Iterator<SalaryDataObject> it2;
                    RoleDataObject rx = r.next();

                    salaries = rx.getSalaries();
                    if (salaries == null)
                        salaries = new ArrayList<SalaryDataObject>();

                    it2 = salaries.iterator();
                    while (it2.hasNext()) {
                        SalaryDataObject s = it2.next();

                        // The first salary with the id decides the outcome; any later salary with
                        // the same id is never reached.
                        if (s.getSalaryId() == id) {
                            if (!s.getEditable()) {
                                Dialog d = activity.createDeleteNotPossibleDialog();
                                d.show();
                                return;
                            }
                            // Flips the freelance flag, so true becomes false and false becomes
                            // true. Only an editable salary gets this far, and the list is redrawn
                            // so the screen shows the new type.
                            s.setBillingTypeFreelance(!s.getBillingTypeFreelance());
                            activity.renderProductions();
                            return;
                        }
                    }
                }
            }
            return;
        }
        else if (event == 4 && which == 1) {
            //  open invoice or salary report

            Iterator productionIt = UiHelper.productionIterator(activity.date);
            // Open branch: the editability check works the other way round from the toggle and
            // delete branches, because here only a non-editable salary leads to a request.
            while (productionIt.hasNext()) {
                ProductionDataObject x = (ProductionDataObject) productionIt.next();
                Iterator<RoleDataObject> r = x.getRoles().iterator();

                while (r.hasNext()) {
                    ArrayList<SalaryDataObject> salaries;
                    Iterator<SalaryDataObject> it2;
                    RoleDataObject rx = r.next();

                    salaries = rx.getSalaries();
                    if (salaries == null) {
                        salaries = new ArrayList<SalaryDataObject>();
                    }
                    it2 = salaries.iterator();
                    while (it2.hasNext()) {
                        SalaryDataObject salary = it2.next();

                        if (salary.getSalaryId() == id) {
                            // an editable salary has nothing to open yet
                            if (salary.getEditable()) {
                                // The freelance flag picks which of two messages the information
                                // dialog shows.
                                boolean billingTypeFreelance = salary.getBillingTypeFreelance();
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle(R.string.termineedit_dialog_open_salary_not_possible_title);
                                builder.setMessage(billingTypeFreelance
                                        ? R.string.termineedit_dialog_open_salaray_rg_not_possible_message
                                        : R.string.termineedit_dialog_open_salaray_gs_not_possible_message);
                                // The shared listener only dismisses this information dialog.
                                builder.setNeutralButton(R.string.termineedit_dialog_open_salary_not_possible_cancel,
                                        SalaryNotOpenableDialogListener.instance);
                                Dialog infoDialog = builder.create();
                                Intrinsics.checkNotNullExpressionValue(infoDialog, "builder.create()");
                                infoDialog.show();
                                return;
                            }
                            else if (salary.getBillingTypeFreelance()) {
                                int invoiceId = salary.getInvoiceId();
                                // The loading indicator is shown before the request is sent. The
                                // callback is given the activity so that the response can be
                                // handled there.
                                activity.showLoading();
                                // The request is enqueued with a callback rather than awaited, so
                                // onClick returns before any response arrives.
                                Utility.INSTANCE.createRestAPIObject(true).getInvoice(invoiceId)
                                        .enqueue(new InvoiceOpenCallback(activity));
                                return;
                            }
                            else {
                                int salaryReportId = salary.getSalaryReportId();
                                activity.showLoading();
                                Utility.INSTANCE.createRestAPIObject(true).getSalaryReportGroup(salaryReportId)
                                        .enqueue(new SalaryReportCallback(activity));
                                return;
                            }
                        }
                    }
                }
            }
            return;
        }
        else if (event == 4 && which == 2) {
            //  loeschen
            Iterator productionIt = UiHelper.productionIterator(activity.date);
            // Delete branch: finds the salary by id in the same way as the toggle branch, and
            // blocks it the same way when it is not editable.
            while (productionIt.hasNext()) {
                ProductionDataObject y = (ProductionDataObject) productionIt.next();
                ArrayList<SalaryDataObject> salaries, salaries2;
                Iterator<SalaryDataObject> il2;
                Iterator<RoleDataObject> ir = y.getRoles().iterator();

                while (ir.hasNext()) {
                    RoleDataObject ly = ir.next();
                    salaries = ly.getSalaries();
                    if (salaries == null) {
                        salaries = new ArrayList<SalaryDataObject>();
                    }
                    il2 = salaries.iterator();
                    while (il2.hasNext()) {
                        SalaryDataObject m = il2.next();

                        if (m.getSalaryId() == id) {
                            if (!m.getEditable()) {
                                Dialog d = activity.createDeleteNotPossibleDialog();
                                d.show();
                                return;
                            }
                            // Removal goes through the role's own list, the one the match came
                            // from. The immediate return keeps il2 from running over the changed
                            // list.
                            salaries2 = ly.getSalaries();
                            if (salaries2 != null) {
                                salaries2.remove(m);
                            }
                            activity.renderProductions();
                            return;
                        }
                    }
                }
            }
            return;
        }
        else if (event == 5) {
            //  voicemailList

            DateDataObject date = activity.date;
            Intrinsics.checkNotNull(date);
            VoicemailDataObject removedVoicemail = null;
            boolean found = false;

            // Removes the voicemail from the date's list first, then looks for it in the
            // activity's voicemailList. Each loop breaks right after its remove, so no iterator
            // continues over a changed list.
            for (VoicemailDataObject voicemail : date.getVoicemails()) {
                if (voicemail.getVoicemailId() == id) {
                    DateDataObject date_2 = activity.date;
                    Intrinsics.checkNotNull(date_2);
                    date_2.getVoicemails().remove(voicemail);
                    activity.renderVoicemails();
                    removedVoicemail = voicemail;
                    break;
                }
            }

            // A match here sets found. For example, a voicemail only in the date's list ends up in
            // deletedVoicemails. One that is in both lists is removed from both and recorded
            // nowhere. An id in neither list changes nothing.
            ArrayList<VoicemailDataObject> voicemailList = activity.voicemailList;
            Intrinsics.checkNotNull(voicemailList);

            for (VoicemailDataObject voicemail : voicemailList) {
                if (voicemail.getVoicemailId() == id) {
                    ArrayList<VoicemailDataObject> voicemailList_2 = activity.voicemailList;
                    Intrinsics.checkNotNull(voicemailList_2);
                    voicemailList_2.remove(voicemail);
                    found = true;
                    break;
                }
            }

            // only a voicemail that was not just added gets marked as deleted
            if (!found && removedVoicemail != null) {
                // removedVoicemail is the object taken out of the date's list, so the same
                // instance is what gets recorded as deleted.
                ArrayList<VoicemailDataObject> deletedVoicemails = activity.deletedVoicemails;
                Intrinsics.checkNotNull(deletedVoicemails);

                deletedVoicemails.add(removedVoicemail);
            }
            return;
        }
        else if (event == 6) {
            //  dispophotos
            DateDataObject date = activity.date;
            Intrinsics.checkNotNull(date);
            DispophotoDataObject removedPhoto = null;
            boolean found = false;

            // Mirrors the voicemail branch for dispophotos, but after the removal it calls
            // updatePhotoLimitUi instead of a render method.
            for (DispophotoDataObject photo : date.getDispophotos()) {
                if (photo.getDispophotoId() == id) {
                    DateDataObject date_2 = activity.date;
                    Intrinsics.checkNotNull(date_2);
                    date_2.getDispophotos().remove(photo);
                    activity.updatePhotoLimitUi();
                    removedPhoto = photo;
                    break;
                }
            }

            // newDispophotos takes the place voicemailList has above: a match there sets found and
            // keeps the photo out of deletedDispophotos.
            ArrayList<DispophotoDataObject> dispophotos = activity.newDispophotos;
            Intrinsics.checkNotNull(dispophotos);

            for (DispophotoDataObject photo : dispophotos) {
                if (photo.getDispophotoId() == id) {
                    ArrayList<DispophotoDataObject> dispophotos_2 = activity.newDispophotos;
                    Intrinsics.checkNotNull(dispophotos_2);
                    dispophotos_2.remove(photo);
                    found = true;
                    break;
                }
            }

            // only a photo that was not just added gets marked as deleted
            if (!found && removedPhoto != null) {
                // Only a photo removed from the date's list and not found among the new photos
                // reaches this list.
                ArrayList<DispophotoDataObject> deletedDispophotos = activity.deletedDispophotos;
                Intrinsics.checkNotNull(deletedDispophotos);

                deletedDispophotos.add(removedPhoto);
            }
            return;
        }
    }

    /**
     * Parameters in order: action type, edit screen and item id; all three stay fixed for the
     * listener's lifetime.
     */
    public DeleteConfirmListener(int event, TermineEditActivity salaryReportGroupIdetailsActivity, int id) {
        this.actionType = event;
        this.activity = salaryReportGroupIdetailsActivity;
        this.targetId = id;
    }
}
