package app.settings;

import android.view.KeyEvent;
import android.widget.TextView;

import de.zaltano.synchron.settings.SettingsCoreDataActivity;

/** Listener responsible for the core data editor action swap (email to password). */
public final class CoreDataEditorActionListener implements TextView.OnEditorActionListener {
   public final SettingsCoreDataActivity activity;

   public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      SettingsCoreDataActivity activity = this.activity;
      int saveMenuItemId = SettingsCoreDataActivity.saveMenuItemId;
      boolean handled;
      // 6 is the "done" action, 66 the enter key; the event is null for IME actions
      if (actionId != 6 && (event == null || event.getKeyCode() != 66)) {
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
