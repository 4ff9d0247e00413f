/*
 * Click handler on the contact detail screen that opens the dialer, prefilled with the number
 * shown in the activity's phone text view.
 */
package app.accounting.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import de.zaltano.synchron.buchhaltung.DetailContactActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneClickListener implements View.OnClickListener {
    public final DetailContactActivity owner;

    public PhoneClickListener(DetailContactActivity detailContactActivity) {
        this.owner = detailContactActivity;
    }

    @Override
    public final void onClick(View view) {
        DetailContactActivity detailContactActivity = this.owner;
        Intrinsics.checkNotNullParameter(detailContactActivity, "this$0");
        Intent intent = new Intent("android.intent.action.DIAL");
        TextView textView = detailContactActivity.mPhoneTextView;
        if (textView != null) {
            // The text is appended to "tel:" and parsed without encoding. For example, "030 1234"
            // becomes the data URI tel:030 1234.
            intent.setData(Uri.parse(Intrinsics.stringPlus("tel:", textView.getText())));
            detailContactActivity.startActivity(intent);
            return;
        }
        // Throws when the phone text view was never assigned.
        Intrinsics.throwUninitializedPropertyAccessException("mPhoneTextView");
        throw null;
    }
}
