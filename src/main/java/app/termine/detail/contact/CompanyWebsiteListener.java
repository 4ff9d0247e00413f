/*
 * Click handler that opens the company's website in a browser, adding an http scheme when the
 * stored address has none; with no address it does nothing.
 */
package app.termine.detail.contact;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.zaltano.synchron.termine.detailansichten.DetailCompanyActivity;

import kotlin.text.StringsKt;

public final class CompanyWebsiteListener implements View.OnClickListener {
   public final DetailCompanyActivity activity;

   public CompanyWebsiteListener(DetailCompanyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent("android.intent.action.VIEW");
      String url = activity.mEmployerDataObject.getUrl();
      Boolean startsWithHttp;
      // A null address returns before any intent is started.
      if (url == null) {
         return;
      } else {
         // The false argument makes the prefix test case-sensitive.
         startsWithHttp = StringsKt.startsWith(url, "http", false);
      }

      String target;
      if (!startsWithHttp) {
         target = "http://" + activity.mEmployerDataObject.getUrl();
      } else {
         target = activity.mEmployerDataObject.getUrl();
      }

      // prefix a scheme if the address has none
      intent.setData(Uri.parse(target != null && !target.startsWith("http://")
            && !target.startsWith("https://") ? "http://" + target : target));
      activity.startActivity(intent);
   }
}
