/*
 * Moves input focus from the email field to the password field of SettingsCoreDataActivity when
 * the user confirms the email entry, with either the Done IME action or an Enter key event. Any
 * other editor action is left unhandled so the platform applies its default.
 */
package app.settings;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import de.zaltano.synchron.settings.SettingsCoreDataActivity;

/** Listener responsible for the core data editor action swap (email to password). */
public final class CoreDataEditorActionListener implements TextView.OnEditorActionListener {
   public final SettingsCoreDataActivity activity;

   public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      SettingsCoreDataActivity activity = this.activity;
      int saveMenuItemId = SettingsCoreDataActivity.saveMenuItemId;
      boolean handled;
      // the event is null for IME actions
      if (actionId != EditorInfo.IME_ACTION_DONE && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
         // Reached, for example, for IME_ACTION_NEXT with a null event; returning false lets the
         // framework perform its own action.
         handled = false;
      } else {
         activity.emailEditText.clearFocus();
         activity.passwordEditText.requestFocus();
         handled = true;
      }
      return handled;
   }

   public CoreDataEditorActionListener(SettingsCoreDataActivity activity) {
      this.activity = activity;
   }
}
