package app.settings;

import android.view.KeyEvent;
import android.widget.TextView;

import de.zaltano.synchron.settings.SettingsDispotoolActivity;

/** Listener responsible for the dispotool editor action swap (email to password). */
public final class DispotoolEditorActionListener implements TextView.OnEditorActionListener {
   public final SettingsDispotoolActivity activity;

   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      SettingsDispotoolActivity activity = this.activity;
      int noId = SettingsDispotoolActivity.NO_ID;
      boolean handled;
      // 6 is the "done" action, 66 the enter key; the event is null for IME actions
      if (actionId != 6 && (event == null || event.getKeyCode() != 66)) {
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
