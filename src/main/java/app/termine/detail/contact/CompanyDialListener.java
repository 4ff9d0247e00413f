/*
 * Click handler that opens the dialer with the company's phone number filled in; ACTION_DIAL does
 * not place the call itself.
 */
package app.termine.detail.contact;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.zaltano.synchron.termine.detailansichten.DetailCompanyActivity;

public final class CompanyDialListener implements View.OnClickListener {
   public final DetailCompanyActivity activity;

   public CompanyDialListener(DetailCompanyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent("android.intent.action.DIAL");
      // A null phone yields the text "tel:null", since string concatenation prints null.
      intent.setData(Uri.parse("tel:" + activity.mEmployerDataObject.getPhone()));
      activity.startActivity(intent);
   }
}
