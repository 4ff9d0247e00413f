package app.settings;

import android.widget.CompoundButton;

import de.zaltano.synchron.settings.SettingsCoreDataActivity;

/** Listener responsible for the core data activation switch. */
public final class CoreDataToggleListener implements CompoundButton.OnCheckedChangeListener {
   public final SettingsCoreDataActivity activity;

   public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
      SettingsCoreDataActivity activity = this.activity;
      int saveMenuItemId = SettingsCoreDataActivity.saveMenuItemId;
      activity.mCoreDataPassword.setEnabled(isChecked);
      activity.mCoreDataEmail.setEnabled(isChecked);
      if (!isChecked) {
         activity.mCoreDataPassword.setText("");
         activity.mCoreDataEmail.setText("");
      }

   }

   public CoreDataToggleListener(SettingsCoreDataActivity activity) {
      this.activity = activity;
   }
}
