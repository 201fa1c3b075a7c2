/*
 * Keeps paged search state and builds the network call that loads each page. Call reset before a
 * new query, then subscribe to one observable per page. Each emitted page advances offset, takes
 * the server's limit, appends its items to searchResults and clears hasMoreData when the page is
 * short. Errors are logged and shown as an alert, then still reach the subscriber.
 */
package com.cylelix.lom.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.extensions.addAllItems
import com.cylelix.lom.search.learningObject.SearchItem
import com.cylelix.lom.search.learningObject.SearchPageResponse
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.wsTom.services.api.Search
import io.reactivex.rxjava3.core.Observable

class SearchViewModel : ViewModel() {

    val searchResults: MutableLiveData<List<SearchItem>> = MutableLiveData(arrayListOf())

    var searchType = SearchType.TRAININGS
    var query = ""
    var hasStarted = false
    var limit = 20
    var offset = 0
    var currentSize = 0

    var hasMoreData = true

    fun reset() {
        offset = 0
        currentSize = 0
        query = ""
        searchResults.value = arrayListOf()
        hasMoreData = true
        hasStarted = false
    }

    /**
     * Offset and limit are read when this method is called, so the updates in doOnNext only affect
     * the next call. The query parameter hides the query property, which this method leaves
     * untouched.
     */
    fun networkSearchObservable(query: String, type: SearchType): Observable<SearchPageResponse> {
        return Search.searchV2(query, type, LocalizationManager.getCurrentLanguageCode(), offset, limit)
                .doOnNext {
                    LogUtils.e("SEARCH", "Search for query: \"$query\" for language: ${LocalizationManager.getCurrentLanguageCode()} with offset: $offset and limit: $limit")
                    hasStarted = true
                    // Adds the previous limit: a page at offset 0 with limit 20 sets offset to 20
                    // before limit takes the server's value.
                    offset = it.offset.toInt() + limit
                    limit = it.limit.toInt()

                    if (!it.items.isNullOrEmpty()) {
                        searchResults.addAllItems(it.items)
                    }

                    // Checks against the updated limit: 12 items with limit 20 marks this as the
                    // last page.
                    if (it.items.size < limit) hasMoreData = false
                }
                .doOnError {
                    LogUtils.e("SEARCH", "Error with search query: ${it.message}")
                    AlertsUtils.alertError(LocalizationManager.localizedString("globals.standard.network.error.message"))
                }
    }
}
