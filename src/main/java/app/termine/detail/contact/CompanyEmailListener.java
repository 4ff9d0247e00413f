/*
 * Click handler that starts an email to the company's address with a fixed subject line.
 */
package app.termine.detail.contact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.zaltano.synchron.termine.detailansichten.DetailCompanyActivity;

public final class CompanyEmailListener implements View.OnClickListener {
   public final DetailCompanyActivity activity;

   public CompanyEmailListener(DetailCompanyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // SENDTO with a mailto URI limits the choice of apps to those that handle email.
      Intent intent = new Intent("android.intent.action.SENDTO");
      intent.setData(Uri.fromParts("mailto", activity.mEmployerDataObject.getEmail(), null));
      intent.putExtra("android.intent.extra.SUBJECT", "[Synchron-App]");
      try {
        // If no app can take the intent, the exception is printed and the click has no further
        // effect.
        activity.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        e.printStackTrace();
      }
   }
}
