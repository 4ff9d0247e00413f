/*
 * Handles taps on a FastScrollListActivity row, with behaviour chosen by the activity's listType.
 * Picker list types put the chosen object or id into a result intent, set RESULT_OK and close.
 * Types 12 to 16 instead open a further screen and stay open: production lists open a role list
 * (type 15), series roles open an episode list (type 16), and the rest go on to
 * GVLMatchingsActivity. Types 11 and 17 neither return nor navigate; they toggle the row's sesam
 * accounting flag in place, or show a dialog for idle rows. The list state is saved first, so a
 * screen that stays open keeps its scroll position.
 */
package app.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import de.zaltano.synchron.R
import de.zaltano.synchron.gvl.GVLMatchingsActivity
import de.zaltano.synchron.model.ActorDataObject
import de.zaltano.synchron.model.CityDataObject
import de.zaltano.synchron.model.DirectorDataObject
import de.zaltano.synchron.model.ListItemObject
import de.zaltano.synchron.model.ProductionTypeDataObject
import de.zaltano.synchron.model.RecordingManagerDataObject
import de.zaltano.synchron.utils.FastScrollListActivity

class ListItemClickListener(val activity: FastScrollListActivity) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // Rows with id 0, and the case of no adapter (null id), pass the check and are handled.
        // Only an id of exactly 0 ends the click.
        val itemId = activity.listAdapter?.getItemId(position)
        //items with the id 0 are ignored
        if (itemId != 0L) {
            //get current scroll position
            activity.savedListState = activity.listView.onSaveInstanceState()
            //Intent with result
            val returnIntent = Intent()
            // Only the first matching branch runs. Type 0 with loaded items returns both the
            // company and the id, and type 0 with no items falls to the id-only branch. Types that
            // match no branch, such as 5, 11 and 17, leave returnIntent without extras.
            when {
                activity.listType == 0 && (activity.currentItems?.size ?: 0) > 0 -> {
                    returnIntent.putExtra("de.zaltano.synchron.COMPANY", itemId?.let { activity.findCompanyById(it.toInt()) })
                    returnIntent.putExtra("de.zaltano.synchron.LIST_ITEM_ID", itemId?.toInt())
                }

                activity.listType == 0 || activity.listType == 1 || activity.listType == 2 -> returnIntent.putExtra("de.zaltano.synchron.LIST_ITEM_ID", itemId?.toInt())
                activity.listType == 7 -> returnIntent.putExtra("de.zaltano.synchron.ROLE", itemId?.let { activity.findRoleById(it.toInt()) })
                activity.listType == 8 -> {
                    // Here, and in the branches for types 3, 4, 9 and 6, the current items are
                    // searched for the matching id. A missing item, or a null currentItems list,
                    // puts null under the key.
                    val actor = itemId?.let {
                        (activity.currentItems as List<ActorDataObject>? ?: ArrayList())
                                .firstOrNull { actor -> actor.actorId == it.toInt() }
                    }

                    returnIntent.putExtra("de.zaltano.synchron.ACTOR", actor)
                }
                activity.listType == 3 -> {
                    val director = itemId?.let {
                        (activity.currentItems as List<DirectorDataObject>? ?: ArrayList())
                                .firstOrNull { director -> director.directorId == it.toInt() }
                    }

                    returnIntent.putExtra("de.zaltano.synchron.DIRECTOR", director)
                }
                activity.listType == 4 -> {
                    val recordingManager = itemId?.let {
                        (activity.currentItems as List<RecordingManagerDataObject>? ?: ArrayList())
                                .firstOrNull { recordingManager -> recordingManager.recordingManagerId == it.toInt() }
                    }

                    returnIntent.putExtra("de.zaltano.synchron.RECORDING_MANAGER", recordingManager)
                }
                activity.listType == 9 -> {
                    val city = itemId?.let {
                        (activity.currentItems as List<CityDataObject>? ?: ArrayList())
                                .firstOrNull { city -> city.cityId == it.toInt() }
                    }
                    returnIntent.putExtra("de.zaltano.synchron.CITY", city)
                }
                activity.listType == 6 -> {
                    val productionType = itemId?.let {
                        (activity.currentItems as List<ProductionTypeDataObject>? ?: ArrayList())
                                .firstOrNull { productionType -> productionType.productionTypeId == it.toInt() }
                    }

                    returnIntent.putExtra("de.zaltano.synchron.PRODUCTION_TYPE", productionType)
                }
                activity.listType == 10 -> returnIntent.putExtra("de.zaltano.synchron.EPISODE", itemId?.let { activity.findEpisodeById(it.toInt()) })
                // The production list is opened as list type 15, and this activity stays open
                // behind it because 13 and 14 fall inside 12..16 below.
                activity.listType == 14 || activity.listType == 13 -> {
                    //forward to production
                    val newIntent = Intent(activity, FastScrollListActivity::class.java)
                    newIntent.putExtra("de.zaltano.synchron.LIST_TYPE", 15)
                    newIntent.putExtra("de.zaltano.synchron.PRODUCTION", itemId?.let { activity.findProductionById(it.toInt()) })
                    activity.startActivity(newIntent)
                }
                activity.listType == 12 -> {
                    //forward to archived production
                    val newIntent = Intent(activity, FastScrollListActivity::class.java)
                    newIntent.putExtra("de.zaltano.synchron.LIST_TYPE", 15)
                    newIntent.putExtra("de.zaltano.synchron.PRODUCTION", itemId?.let { activity.findProductionById(it.toInt()) })
                    // The archive flag goes on to the next screen, which reads it back as
                    // archiveMode.
                    newIntent.putExtra("de.zaltano.synchron.ARCHIVE", true)
                    activity.startActivity(newIntent)
                }
                // Role and production come from this activity's own state, set when it was opened
                // from type 15, so they reach GVLMatchingsActivity together with the tapped
                // episode.
                activity.listType == 16 -> {
                    val episode = itemId?.let { activity.findEpisodeById(it.toInt()) }
                    val newIntent = Intent(activity, GVLMatchingsActivity::class.java)
                    newIntent.putExtra("de.zaltano.synchron.EPISODE", episode)
                    //add extras
                    newIntent.putExtra("de.zaltano.synchron.ROLE", activity.role)
                    newIntent.putExtra("de.zaltano.synchron.PRODUCTION", activity.production)
                    newIntent.putExtra("de.zaltano.synchron.ARCHIVE", activity.archiveMode)
                    activity.startActivity(newIntent)
                }
                activity.listType == 15 -> {
                    // Type 15 requires the activity to have been started with a production; if it
                    // is null this throws.
                    val production = activity.production!!
                    //New activity
                    val newIntent: Intent
                    // Series go through an episode list (type 16) before matching, and other
                    // productions go straight to matching. In both cases the tapped role is passed
                    // on.
                    if (production.isSeries) {
                        newIntent = Intent(activity, FastScrollListActivity::class.java)
                        newIntent.putExtra("de.zaltano.synchron.LIST_TYPE", 16)
                    } else {
                        newIntent = Intent(activity, GVLMatchingsActivity::class.java)
                    }
                    //add extras
                    newIntent.putExtra("de.zaltano.synchron.ROLE", itemId?.let { activity.findRoleById(it.toInt()) })
                    newIntent.putExtra("de.zaltano.synchron.PRODUCTION", activity.production)
                    newIntent.putExtra("de.zaltano.synchron.ARCHIVE", activity.archiveMode)
                    activity.startActivity(newIntent)
                }
            }

            //sesam company selection toggles the accounting flag of the item
            if (activity.listType == 11 || activity.listType == 17) {
                // Read from the adapter rows, so the idle flag is the one set when the rows were
                // built.
                val item = activity.listAdapter?.rowItems?.get(position) as ListItemObject
                if (item.idle) {
                    //Create an alert dialog
                    // setup the alert builder
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage(activity.getString(R.string.sesam_no_date_for_company_dialog_message))
                    // add the buttons
                    builder.setNeutralButton(activity.getString(R.string.sesam_no_date_for_company_dialog_ok)) { _, _ -> }
                    // create and show the alert dialog
                    val dialog = builder.create()
                    dialog.show(); //actually display the dialog
                } else {
                    val adapter = activity.listAdapter
                    if (adapter != null) {
                        // The row is changed in place and written back, and notifyDataSetChanged
                        // redraws the checkbox state. Nothing is returned and the activity stays
                        // open.
                        val rowItem = adapter.rowItems[position] as ListItemObject
                        if (rowItem.sesamAccounting)
                            rowItem.sesamAccounting = false
                        else
                            rowItem.sesamAccounting = true
                        adapter.rowItems[position] = rowItem
                        adapter.notifyDataSetChanged()
                    }
                }
            } else if (activity.listType !in 12..16) {
                activity.setResult(Activity.RESULT_OK, returnIntent)
                //close software keyboard
                if (activity.currentFocus is EditText) {
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
                }
                //close this activity
                activity.finish()
            }
        }
    }
}
