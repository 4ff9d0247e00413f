/*
 * On a long press in the date list, the pressed item's JSON string is parsed into a
 * DateDataObject. A dialog then offers four actions on it. DateActionDialogListener receives the
 * chosen index along with the parsed object, and the cancel button uses the shared
 * DialogDismissListener.
 */
package app.termine.listeners

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import com.google.gson.Gson
import de.zaltano.synchron.R
import de.zaltano.synchron.model.DateDataObject
import org.json.JSONObject

class DateItemLongClickListener(private val owner: DateListFragment) : AdapterView.OnItemLongClickListener {

    override fun onItemLongClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        try {
            // The adapter must hold Strings. A null adapter, a non-String item or invalid JSON
            // throws, and the catch returns false so the long press is not consumed.
            val componentString = owner.adapter?.getItem(position) as String
            val componentJsonObject = JSONObject(componentString)
            val newDate = Gson().fromJson(componentJsonObject.toString(), DateDataObject::class.java)

            val builder = AlertDialog.Builder(owner.activity)
            builder.setTitle(owner.getString(R.string.terminelist_dialog_date))
            builder.setNegativeButton(R.string.terminelist_dialog_cancel, DialogDismissListener.INSTANCE)
            // Each label's position here is the index DateActionDialogListener receives, so
            // reordering the array changes which action a label triggers.
            builder.setItems(
                arrayOf<String?>(
                    owner.getString(R.string.termineedit_dialog_delete),
                    owner.getString(R.string.terminelist_dialog_edit),
                    owner.getString(R.string.terminelist_dialog_duplicate),
                    owner.getString(R.string.terminelist_dialog_duplicate_original)
                ),
                DateActionDialogListener(owner, newDate)
            )
            val dialog = builder.create()
            dialog.show()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

}
