/*
 * Moves focus from the dispotool email field to the password field of SettingsDispotoolActivity
 * when the email entry is confirmed with the Done IME action or an Enter key event. All other
 * actions stay unhandled.
 */
package app.settings;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import de.zaltano.synchron.settings.SettingsDispotoolActivity;

/** Listener responsible for the dispotool editor action swap (email to password). */
public final class DispotoolEditorActionListener implements TextView.OnEditorActionListener {
   public final SettingsDispotoolActivity activity;

   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      SettingsDispotoolActivity activity = this.activity;
      boolean handled;
      // the event is null for IME actions
      if (actionId != EditorInfo.IME_ACTION_DONE && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
         // For example, IME_ACTION_NEXT with a null event returns false, so the keyboard's default
         // handling still runs.
         handled = false;
      } else {
         activity.mDispotoolEmail.clearFocus();
         activity.mDispotoolPassword.requestFocus();
         handled = true;
      }
      return handled;
   }

   public DispotoolEditorActionListener(SettingsDispotoolActivity activity) {
      this.activity = activity;
   }
}
