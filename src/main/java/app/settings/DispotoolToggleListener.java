/*
 * Ties the enabled state of the dispotool email and password fields to an activation switch.
 * Switching it off disables and empties both fields.
 */
package app.settings;

import android.widget.CompoundButton;

import de.zaltano.synchron.settings.SettingsDispotoolActivity;

/** Listener responsible for the dispotool activation switch. */
public final class DispotoolToggleListener implements CompoundButton.OnCheckedChangeListener {
   public final SettingsDispotoolActivity activity;

   public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
      SettingsDispotoolActivity activity = this.activity;
      activity.mDispotoolPassword.setEnabled(isChecked);
      activity.mDispotoolEmail.setEnabled(isChecked);
      // Only the off state clears text. Switching back on leaves the fields empty for new input.
      if (!isChecked) {
         activity.mDispotoolPassword.setText("");
         activity.mDispotoolEmail.setText("");
      }

   }

   public DispotoolToggleListener(SettingsDispotoolActivity activity) {
      this.activity = activity;
   }
}
