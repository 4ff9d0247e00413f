/*
 * Click handler that builds the company's postal address and opens it in a maps app as a text
 * search.
 */
package app.termine.detail.contact;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import de.zaltano.synchron.termine.detailansichten.DetailCompanyActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class CompanyMapListener implements View.OnClickListener {
   public final DetailCompanyActivity activity;

   public CompanyMapListener(DetailCompanyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent("android.intent.action.VIEW");
      // Street S, zip Z and city C give "S, Z C".
      StringBuilder address = new StringBuilder()
            .append(activity.mEmployerDataObject.getStreet()).append(", ")
            .append(activity.mEmployerDataObject.getZip()).append(' ')
            .append(activity.mEmployerDataObject.getCity());

      try {
         // geo:0,0 with a q parameter asks for a search by text rather than fixed coordinates;
         // encoding keeps spaces and commas inside the single q value.
         intent.setData(Uri.parse("geo:0,0?q=" + URLEncoder.encode(address.toString(), "utf-8")));
         activity.startActivity(intent);
      } catch (UnsupportedEncodingException e) {
         Log.e("", "error encoding");
         e.printStackTrace();
      }
   }
}
