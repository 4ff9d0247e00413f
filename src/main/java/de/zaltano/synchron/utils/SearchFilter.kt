/*
 * Filters the adapter's list items by a case-insensitive substring search and hands the matches
 * back to the adapter, which rebuilds its sections from them. Android's Filter runs
 * performFiltering off the main thread and then publishResults on it. This means listItems is only
 * read during the search, and buildSections receives the new list afterwards.
 */
package de.zaltano.synchron.utils

import android.widget.Filter
import de.zaltano.synchron.model.ListItemObject
import java.util.Locale

class SearchFilter(
    private val adapter: FastScrollListActivity.SectionedListAdapter
) : Filter() {

    override fun performFiltering(constraint: CharSequence): FilterResults {
        val result = FilterResults()
        val filterResults = ArrayList<ListItemObject>()

        // The query and every compared field are lowercased with a German locale so that case is
        // ignored. An empty query matches every entry, because any string contains the empty
        // string.
        val searchFor = constraint.toString().lowercase(Locale.GERMANY)
        for (entry in adapter.listItems) {
            // A null title or subtitle is searched as an empty string, so it can only match an
            // empty query.
            val title = entry.title?.lowercase(Locale.GERMANY) ?: ""

            // list type 1 matches title and subtitle only, the others also match keywords
            if (adapter.listType == 1) {
                if (title.contains(searchFor))
                    filterResults.add(entry)
                else {
                    val subTitle = entry.subtitle?.lowercase(Locale.GERMANY) ?: ""
                    if (subTitle.contains(searchFor))
                        filterResults.add(entry)
                }
            } else {
                if (title.contains(searchFor))
                    filterResults.add(entry)
                else {
                    val subTitle = entry.subtitle?.lowercase(Locale.GERMAN) ?: ""
                    if (subTitle.contains(searchFor))
                        filterResults.add(entry)
                    else
                        for (keywordEntry in entry.keywords) {
                            val keyword = keywordEntry.lowercase(Locale.GERMANY)
                            if (keyword.contains(searchFor)) {
                                filterResults.add(entry)
                                break
                            }
                        }
                }
            }
        }
        result.count = filterResults.size
        result.values = filterResults
        return result
    }

    @Suppress("UNCHECKED_CAST")
    override fun publishResults(constraint: CharSequence, results: FilterResults) {
        // The cast relies on values being the ArrayList built in performFiltering; the adapter
        // regroups only these matches into sections.
        adapter.buildSections(results.values as ArrayList<ListItemObject>)
    }
}
