package prebooking.list

import de.zaltano.synchron.model.PrebookingSummaryDataObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Adds a page of prebooking summaries to the list. A load from offset 0 replaces the list; the
 * loaded entries are kept in pendingItems so the next resume reloads as many.
 */
class PrebookingSummariesCallback(private val fragment: PrebookingListFragment) : Callback<ArrayList<PrebookingSummaryDataObject>> {
    override fun onResponse(call: Call<ArrayList<PrebookingSummaryDataObject>>, response: Response<ArrayList<PrebookingSummaryDataObject>>) {
        fragment.isLoading = false
        fragment.hideProgress()
        if (response.isSuccessful) {
            if (call.request().url.queryParameter("offset") == PrebookingListFragment.INITIAL_OFFSET.toString()) {
                fragment.loadedItems.clear()
            }
            fragment.loadedItems.addAll(response.body() ?: ArrayList())
            fragment.nextLoadOffset = fragment.loadedItems.size
            fragment.pendingItems = ArrayList(fragment.loadedItems)
            fragment.updateList(fragment.loadedItems)
        } else {
            PrebookingListFragment.showSettingsError(fragment, response)
        }
    }

    override fun onFailure(call: Call<ArrayList<PrebookingSummaryDataObject>>, t: Throwable) {
        fragment.isLoading = false
        fragment.showUnknownError()
        t.printStackTrace()
    }
}
