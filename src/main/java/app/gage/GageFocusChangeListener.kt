/*
 * Tidies a decimal field when it loses focus and copies the value into the activity's salary. The
 * text is parsed with either separator, rounded to two places and written back with a comma, and
 * the field's id picks the salary property.
 */
package app.gage

import android.view.View
import android.widget.EditText
import de.zaltano.synchron.gagen.GageEditActivity
import java.util.Locale

class GageFocusChangeListener(val activity: GageEditActivity) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val editText = v as EditText

        if (!hasFocus) {
            // Text that cannot be parsed leaves this at zero, so the field is rewritten as 0,00.
            var value = 0.0f
            try {
                value = editText.text.toString().replace(",", ".").toFloat()
            } catch (e: NumberFormatException) {
                // nop
            }
            // Rounds to two decimals, e.g. 3,456 scales to 345.6, rounds to 346 and divides back
            // to 3.46.
            value = Math.round(value * 100.0f) / 100.0f
            // Locale.ENGLISH always puts a point in the output, so the replace turns it into a
            // comma.
            editText.setText(String.format(Locale.ENGLISH, "%.2f", value).replace(".", ","))

            if (editText.id == activity.grundgageEditText.id) {
                val valueText = editText.text.toString()
                if (valueText.isNotEmpty()) {
                    activity.salary.constantComponent = valueText.replace(",", ".").toFloat()
                }
            } else if (editText.id == activity.europroEinheitEditText.id) {
                val valueText = editText.text.toString()
                if (valueText.isNotEmpty()) {
                    activity.salary.variableComponent = valueText.replace(",", ".").toFloat()
                }
            } else if (editText.id == activity.valueForXEditText.id) {
                val valueText = editText.text.toString()
                if (valueText.isNotEmpty()) {
                    // toInt truncates toward zero, so 2,75 stores 2.
                    activity.salary.xPlusOne = valueText.replace(",", ".").toFloat().toInt()
                }
            }
        }
    }
}
