/*
 * Opens TermineEditActivity for the tapped row of a DateListFragment, whose adapter items are JSON
 * strings.
 */
package app.termine.listeners

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import com.google.gson.Gson
import de.zaltano.synchron.model.DateDataObject
import de.zaltano.synchron.termine.TermineEditActivity
import org.json.JSONException
import org.json.JSONObject

class TermineItemClickListener(private val parent: DateListFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            // The string is parsed twice, first as a JSONObject and then through Gson into
            // DateDataObject. Malformed JSON throws JSONException, which is only logged, so the
            // tap opens nothing.
            val json = JSONObject(parent.adapter?.getItem(position) as String)
            val termin = Gson().fromJson(json.toString(), DateDataObject::class.java)
            val dateId = termin.component1()
            val act = parent.activity
            val editIntent = Intent(act, TermineEditActivity::class.java)
            // The first component of DateDataObject is passed as text. Starting from the fragment
            // with request code 0 sends the result back to the fragment.
            editIntent.putExtra("de.zaltano.synchron.DATE_ID", dateId.toString())
            parent.startActivityForResult(editIntent, 0)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
