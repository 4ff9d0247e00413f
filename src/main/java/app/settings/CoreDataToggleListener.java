/*
 * Keeps the email and password fields of SettingsCoreDataActivity in step with an activation
 * switch. Both fields are enabled only while the switch is on, and turning it off also empties
 * them.
 */
package app.settings;

import android.widget.CompoundButton;

import de.zaltano.synchron.settings.SettingsCoreDataActivity;

/** Listener responsible for the core data activation switch. */
public final class CoreDataToggleListener implements CompoundButton.OnCheckedChangeListener {
   public final SettingsCoreDataActivity activity;

   public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
      SettingsCoreDataActivity activity = this.activity;
      int saveMenuItemId = SettingsCoreDataActivity.saveMenuItemId;
      activity.passwordEditText.setEnabled(isChecked);
      activity.emailEditText.setEnabled(isChecked);
      // Turning the switch back on does not restore the cleared text, so the credentials must be
      // entered again.
      if (!isChecked) {
         activity.passwordEditText.setText("");
         activity.emailEditText.setText("");
      }

   }

   public CoreDataToggleListener(SettingsCoreDataActivity activity) {
      this.activity = activity;
   }
}
