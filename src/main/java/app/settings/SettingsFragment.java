/*
 * Shows the settings overview: each time the fragment resumes it shows a progress overlay and
 * requests the settings asynchronously, with SettingsDataCallback receiving the fragment. Tapping
 * a section row opens that section's settings activity. Four sections receive the settings id and
 * their part of settingsData as JSON, while core data and dispotool open without extras. Three
 * star icons mark comfort-package features and open an informational dialog when tapped.
 */
package app.settings;

import androidx.fragment.app.Fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.zaltano.synchron.R;
import de.zaltano.synchron.model.SettingsDataObject;
import de.zaltano.synchron.settings.SettingsCoreDataActivity;
import de.zaltano.synchron.settings.SettingsDispotoolActivity;
import de.zaltano.synchron.settings.SettingsGVLActivity;
import de.zaltano.synchron.settings.SettingsInvoiceActivity;
import de.zaltano.synchron.settings.SettingsRechercheActivity;
import de.zaltano.synchron.settings.SettingsSesamActivity;
import de.zaltano.synchron.webservice.Utility;

/** Fragment that fetches the settings and opens the individual settings screens. */
public class SettingsFragment extends Fragment implements View.OnClickListener {
   /**
    * Made visible on every resume, before the settings request is sent.
    */
   public RelativeLayout progressLayout;
   public TextView errorTextView;
   public RelativeLayout errorLayout;
   /**
    * Starts as a freshly constructed object. onClick reads whatever it holds when a row is tapped.
    */
   public SettingsDataObject settingsData = new SettingsDataObject();
   public ImageView gvlMailActiveIcon;
   public ImageView gvlPushActiveIcon;
   public ImageView sesamMailActiveIcon;
   public ImageView sesamPushActiveIcon;
   public ImageView rechercheMailActiveIcon;
   public ImageView recherchePushActiveIcon;
   public ImageView invoicesComfortPaketIcon;
   public ImageView gvlComfortPaketLeftIcon;
   public ImageView gvlComfortPaketRightIcon;
   public TextView activateSesamText;

   /**
    * Builds a modal dialog from string resources, with one neutral button that dismisses it.
    * Because setCancelable(false) is set, back presses and outside touches do not close it.
    */
   public static void showComfortPackageDialog(SettingsFragment fragment) {
      AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
      builder.setTitle(fragment.getString(R.string.need_comfort_package_dialog_title));
      builder.setMessage(fragment.getString(R.string.need_comfort_package_dialog_message));
      builder.setNeutralButton(fragment.getString(R.string.need_comfort_package_dialog_ok), new DialogDismissListener(fragment));
      builder.setCancelable(false);
      builder.create().show();
   }

   @Override
   public void onResume() {
      super.onResume();
      this.progressLayout.setVisibility(View.VISIBLE);
      // Runs on every resume, including the return from a settings screen, so changes saved there
      // are fetched again.
      Utility.INSTANCE.createRestAPIObject(true).getSettings().enqueue(new SettingsDataCallback(this));
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The same view lookups must precede onResume, which uses progressLayout.
      View view = inflater.inflate(R.layout.settingsfragment_layout, null);
      this.progressLayout = (RelativeLayout)view.findViewById(R.id.progress_layout);
      this.errorLayout = (RelativeLayout)view.findViewById(R.id.overlay_error_layout);
      this.errorTextView = (TextView)view.findViewById(R.id.overlay_error_text_view);
      ((RelativeLayout)view.findViewById(R.id.submenu_gvl)).setOnClickListener(this);
      ((RelativeLayout)view.findViewById(R.id.submenu_sesam)).setOnClickListener(this);
      ((RelativeLayout)view.findViewById(R.id.submenu_invoices)).setOnClickListener(this);
      ((RelativeLayout)view.findViewById(R.id.submenu_recherche)).setOnClickListener(this);
      ((RelativeLayout)view.findViewById(R.id.submenu_core_data)).setOnClickListener(this);
      ((RelativeLayout)view.findViewById(R.id.submenu_dispotool)).setOnClickListener(this);
      this.gvlMailActiveIcon = (ImageView)view.findViewById(R.id.settings_gvl_mail_active);
      this.gvlPushActiveIcon = (ImageView)view.findViewById(R.id.settings_gvl_push_active);
      this.sesamMailActiveIcon = (ImageView)view.findViewById(R.id.settings_sesam_mail_active);
      this.sesamPushActiveIcon = (ImageView)view.findViewById(R.id.settings_sesam_push_active);
      this.rechercheMailActiveIcon = (ImageView)view.findViewById(R.id.settings_recherche_mail_active);
      this.recherchePushActiveIcon = (ImageView)view.findViewById(R.id.settings_recherche_push_active);
      this.invoicesComfortPaketIcon = (ImageView)view.findViewById(R.id.settings_invoices_comfort_paket);
      this.gvlComfortPaketLeftIcon = (ImageView)view.findViewById(R.id.settings_gvl_comfort_paket_left);
      this.gvlComfortPaketRightIcon = (ImageView)view.findViewById(R.id.settings_gvl_comfort_paket_right);
      // A single 20dp dark grey star drawable is built once and given to all three comfort-package
      // icons.
      IconDrawable comfortPaketStar = (new IconDrawable(this.getActivity(), FontAwesomeIcons.fa_star)).colorRes(R.color.dark_grey_synchron).sizeDp(20);
      this.invoicesComfortPaketIcon.setImageDrawable(comfortPaketStar.getCurrent());
      // Each star has its own click listener, so taps on it open the comfort-package dialog rather
      // than reaching onClick.
      this.invoicesComfortPaketIcon.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            SettingsFragment.showComfortPackageDialog(SettingsFragment.this);
         }
      });
      this.gvlComfortPaketLeftIcon.setImageDrawable(comfortPaketStar.getCurrent());
      this.gvlComfortPaketLeftIcon.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            SettingsFragment.showComfortPackageDialog(SettingsFragment.this);
         }
      });
      this.gvlComfortPaketRightIcon.setImageDrawable(comfortPaketStar.getCurrent());
      this.gvlComfortPaketRightIcon.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            SettingsFragment.showComfortPackageDialog(SettingsFragment.this);
         }
      });
      this.activateSesamText = (TextView)view.findViewById(R.id.settings_activate_sesam);
      return view;
   }

   /**
    * Maps the tapped row's view id to a settings activity. For an id not listed, intent stays null
    * and nothing is started.
    */
   public void onClick(View v) {
      Intent intent = null;
      switch(v.getId()) {
      // Core data and dispotool screens get no extras from here.
      case R.id.submenu_core_data:
         intent = new Intent(this.getActivity(), SettingsCoreDataActivity.class);
         break;
      case R.id.submenu_dispotool:
         intent = new Intent(this.getActivity(), SettingsDispotoolActivity.class);
         break;
      // The GVL, invoice, recherche and sesam cases each pass settingsId plus their section
      // serialized with getObjectAsJSON().toString() under a section-specific key.
      case R.id.submenu_gvl:
         intent = new Intent(this.getActivity(), SettingsGVLActivity.class);
         intent.putExtra("de.zaltano.synchron.SETTINGS_ID", this.settingsData.settingsId);
         intent.putExtra("de.zaltano.synchron.SETTINGS_GVL", this.settingsData.gvlSettings.getObjectAsJSON().toString());
         break;
      case R.id.submenu_invoices:
         intent = new Intent(this.getActivity(), SettingsInvoiceActivity.class);
         intent.putExtra("de.zaltano.synchron.SETTINGS_ID", this.settingsData.settingsId);
         intent.putExtra("de.zaltano.synchron.SETTINGS_INVOICE", this.settingsData.invoiceSettings.getObjectAsJSON().toString());
         break;
      case R.id.submenu_recherche:
         intent = new Intent(this.getActivity(), SettingsRechercheActivity.class);
         intent.putExtra("de.zaltano.synchron.SETTINGS_ID", this.settingsData.settingsId);
         intent.putExtra("de.zaltano.synchron.SETTINGS_RECHERCHE", this.settingsData.searchServiceSettings.getObjectAsJSON().toString());
         break;
      case R.id.submenu_sesam:
         intent = new Intent(this.getActivity(), SettingsSesamActivity.class);
         intent.putExtra("de.zaltano.synchron.SETTINGS_ID", this.settingsData.settingsId);
         intent.putExtra("de.zaltano.synchron.SETTINGS_SESAM", this.settingsData.sesamSettings.getObjectAsJSON().toString());
      }

      // Guards against ids without a case, which leave intent unset.
      if(intent != null) {
         this.startActivity(intent);
      }
   }

   public SettingsFragment() {
      super();
   }
}
