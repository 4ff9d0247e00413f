/*
 * Lets the keyboard's Done action or an Enter key on the Dispotool password field drop focus from
 * the field and close the soft keyboard.
 */
package app.settings

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import de.zaltano.synchron.settings.SettingsDispotoolActivity

class DispotoolPasswordListener(private val activity: SettingsDispotoolActivity) : TextView.OnEditorActionListener
{
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the action; any other action returns false and falls through to
        // the default editor handling.
        if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
            activity.mDispotoolPassword.clearFocus()
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(activity.mDispotoolPassword.windowToken, 0)
            return true
        } else {
            return false
        }
    }
}
