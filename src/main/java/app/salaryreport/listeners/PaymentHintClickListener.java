package app.salaryreport.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertController;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;

/**
 * Explains where payments are created. The dialog depends on whether the report is being edited.
 */
public final class PaymentHintClickListener implements View.OnClickListener {
    public final SalaryReportEditActivity activity;

    public PaymentHintClickListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        e.b.c.g_2.a builder;
        DialogInterface.OnClickListener dialog;
        SalaryReportEditActivity this$0 = activity;
        int noFlags = SalaryReportEditActivity.noFlags;

        // When editing, the changes are saved before the dialog opens. "Ja" runs
        // SaveChangesClickListener, and "Nein" only dismisses.
        if (this$0.isEditing) {
            this$0.saveChanges();
            builder = new e.b.c.g_2.a(this$0);

            AlertController.b params = builder.a;
            params.d = "Zahlung";
            params.f = "Du möchtest eine Zahlung anlegen? Dafür haben wir extra einen eigenen Bereich geschaffen. Möchtest du jetzt zum Bereich Zahlung wechseln, um deine Zahlung anzulegen?";

            SaveChangesClickListener purchaseInfo = new SaveChangesClickListener(this$0);
            String str = "Ja";

            params.g = str;

            params.h = purchaseInfo;

            DismissPaymentDialogListener dismissListener = DismissPaymentDialogListener.INSTANCE;

            String str2 = "Nein";

            params.k = str2;

            params.l = dismissListener;
        } else {
            // When not editing, the dialog only says that the salary report must be saved first.
            // It has a single OK button that dismisses it.
            builder = new e.b.c.g_2.a(this$0);
            dialog = DismissEditDialogListener.INSTANCE;

            AlertController.b params2 = builder.a;
            String str3 = "OK";

            params2.i = str3;
            params2.j = dialog;

            AlertController.b params3 = builder.a;
            String str4 = "Speichern";

            params3.d = str4;

            builder.a.f = "Du musst den Gagenschein erst speichern bevor Du eine Zahlung hinzufügen kannst.";
        }
        Dialog alertDialog = builder.a();
        alertDialog.show();
    }
}
