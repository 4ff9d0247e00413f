/*
 * Click handler on the contact detail screen that opens an email composer addressed to the
 * contact. It builds a SENDTO intent with a mailto URI, takes the address from the activity's
 * email text view, and adds a fixed subject line.
 */
package app.accounting.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import de.zaltano.synchron.buchhaltung.DetailContactActivity;

import kotlin.jvm.internal.Intrinsics;

public final class EmailClickListener implements View.OnClickListener {
    public final DetailContactActivity owner;

    public EmailClickListener(DetailContactActivity detailContactActivity) {
        this.owner = detailContactActivity;
    }

    @Override
    public final void onClick(View view) {
        DetailContactActivity detailContactActivity = this.owner;
        Intrinsics.checkNotNullParameter(detailContactActivity, "this$0");
        Intent intent = new Intent("android.intent.action.SENDTO");
        TextView emailTextView = detailContactActivity.mEmailTextView;
        if (emailTextView != null) {
            // Uri.fromParts encodes the address text, so characters such as spaces do not break
            // the mailto URI.
            intent.setData(Uri.fromParts("mailto", emailTextView.getText().toString(), null));
            intent.putExtra("android.intent.extra.SUBJECT", "[Synchron-App]");
            try {
                detailContactActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }
        // Reached only when the email text view was never assigned. The click throws instead of
        // returning.
        Intrinsics.throwUninitializedPropertyAccessException("mEmailTextView");
        throw null;
    }
}
