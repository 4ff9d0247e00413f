/*
 * Turns the company web-service response into list rows for a FastScrollListActivity. Retrofit
 * calls onResponse for any HTTP reply and onFailure when no reply could be read; both first tell
 * the activity loading has ended. On success the idle companies are flagged and come first, the
 * sesam companies follow, and the merged list is stored as the activity's current items, saved to
 * the database, sorted, and shown as ListItemObject rows. Unsuccessful replies go to the
 * activity's own error handling, and failures show the message for code 999 in the overlay.
 */
package app.ui

import app.util.ErrorMessages

import android.util.Log
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.model.CompanyDataObject
import de.zaltano.synchron.model.ListItemObject
import de.zaltano.synchron.utils.FastScrollListActivity
import de.zaltano.synchron.webservice.ResponseObjects
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompanyListCallback(val activity: FastScrollListActivity) : Callback<ResponseObjects> {
    /**
     * {@inheritDoc}
     */
    override fun onFailure(call: Call<ResponseObjects>, throwable: Throwable) {
        //data loaded
        activity.onDataLoaded()

        Log.d("", "unknown error")
        // The overlay text is optional (safe call), but the layout is still shown temporarily.
        activity.overlayErrorText?.text = ErrorMessages.getErrorMessage(999)
        ApplicationContext.showLayoutTemporarily(activity.overlayErrorLayout)
    }

    /**
     * {@inheritDoc}
     */
    override fun onResponse(call: Call<ResponseObjects>, response: Response<ResponseObjects>) {
        //data loaded
        activity.onDataLoaded()

        if (response.isSuccessful) {

            // With a null body or a null idleCompanies list, the sesam list alone is used and no
            // company is flagged idle.
            val stateList = response.body()?.idleCompanies ?: ArrayList()
            for (state in stateList)
                state.idle = true

            //TODO muss das hinten oder vorne stehen?
            stateList.addAll(response.body()?.sesamCompanies ?: ArrayList())
            // currentItems and stateList are the same list, so the later sort also reorders
            // currentItems.
            activity.currentItems = stateList

            //save list to saved state
            val appContext = ApplicationContext.database
            // The database gets the merged list before it is sorted, so it is saved in
            // idle-then-sesam order.
            appContext.updateCompaniesSesam(stateList)

            //check if state list has elements and fill it in the list view
            if ((activity.currentItems?.size ?: 0) > 0) {
                val companies = activity.currentItems as ArrayList<CompanyDataObject>
                companies.sort()
                val itemList = ArrayList<ListItemObject>()
                for (i in companies.indices) {
                    //create new list item
                    val item = ListItemObject()
                    //read state details from object
                    val (id, name, _, _, _, _, _, _, sesamAccounting, _, idle) = companies[i]
                    //set attributes
                    item.id = id
                    item.title = name
                    // A null keywords value passes this check and ends up as an empty list; "a;b"
                    // becomes ["a", "b"].
                    if (companies[i].keywords != "")
                        item.keywords = companies[i].keywords?.split(";") ?: emptyList()
                    item.sesamAccounting = sesamAccounting
                    if (idle)
                        item.idle = true
                    //add item to list
                    itemList.add(item)
                }
                //show items
                activity.showItems(itemList)
            }
        } else {
            // onDataLoaded has already run, so the error display replaces the loading state.
            activity.handleErrorResponse(response)
        }
    }

}
