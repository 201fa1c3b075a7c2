/*
 * Fragment that shows one search type's results in a list and, for articles only, loads further
 * pages from the server when the adapter asks for more. configure must be called before the view
 * is created, because onViewCreated reads the lateinit search type and Realm results. Each type
 * fills the shared data list, and the whole list is handed to the adapter. Trainings and toolboxes
 * are shown in full with paging turned off. Articles start from the first page passed in, and each
 * onLoadMore appends the next page.
 */
package com.cylelix.lom.search

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.search.data.SearchData
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter
import com.cylelix.lom.wsTom.services.api.Search
import com.cylelix.lom.wsTom.tools.ModelHelper
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import io.realm.RealmResults
import io.reactivex.rxjava3.core.Observable
import kotlinx.android.synthetic.main.fragment_search_results.*
import org.json.JSONObject

public class SearchResultsFragment : AbstractFragment(), InfiniteAdapter.OnLoadMoreListener {

    companion object {
        fun newInstance(): SearchResultsFragment {
            return SearchResultsFragment()
        }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_search_results
    override fun analyticsScreenViewName(): String = "Search"

    /**
     * lateinit fields set only by configure; reading them before configure throws.
     */
    private lateinit var searchType: SearchType
    private lateinit var trainings: RealmResults<RealmTraining>
    private lateinit var toolboxes: RealmResults<RealmSequence>

    /**
     * First page of server results, used only for articles.
     */
    private var searchData: SearchData? = null

    private val adapter = SearchResultsAdapter()
    /**
     * Holds every row loaded so far; the adapter copies it on each setResultData.
     */
    private val data: MutableList<Any> = mutableListOf()

    /**
     * -1 in the paging fields means no paging, so currentPage < totalPages is false for trainings
     * and toolboxes.
     */
    private var currentPage = -1
    private var totalPages = -1
    private var totalItems = -1
    private var currentSize = -1
    private var query = ""
    private val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults of page 0 of 1 keep load-more enabled for articles when configure gives no
        // article page.
        currentPage = 0
        totalPages = 1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureList()
        data.clear()
        // Any other search type adds no rows, so the empty placeholder is shown.
        when (searchType) {
            SearchType.ARTICLES -> configureArticles()
            SearchType.TRAININGS -> configureTrainings()
            SearchType.TOOLBOXES -> configureToolboxes()
            else -> {
            }
        }
        updateRecyclerViewVisibility()
        // Re-derives the load-more flag from the final page values, whichever branch ran.
        setShouldLoadMoreIfNeeded()
    }

    override fun configureStyle() {
        val color = StyleManager.sharedInstance().colorForKey("search.background")
        rootLayout.setBackgroundColor(color)
        noData.configure("ui/placeholders/search.png", message = "MessagesViewController.placeholder.caption".localized(), assetsManager = AssetsManager.sharedInstance())
    }

    fun configure(type: SearchType, query: String, trainings: RealmResults<RealmTraining>, toolboxes: RealmResults<RealmSequence>, searchData: SearchData?) {
        searchType = type
        this.query = query
        this.trainings = trainings
        this.toolboxes = toolboxes
        this.searchData = searchData
    }

    private fun configureArticles() {
        searchData?.let {
            it.articles?.let { articles ->
                currentPage = articles.page
                totalPages = articles.pagecount
                totalItems = articles.count
                adapter.setShouldLoadMore(currentPage < totalPages)
                if (!articles.list.isNullOrEmpty()) {
                    data.addAll(articles.list)
                    currentSize = data.size
                }
                setShouldLoadMoreIfNeeded()
                // The header total comes from the first page's count.
                adapter.setResultData(searchType, totalItems, data, query)
            }
        }
    }

    private fun configureTrainings() {
        currentPage = -1
        totalPages = -1
        // All local results are shown at once, so the header total equals the row count.
        totalItems = trainings.size
        adapter.setShouldLoadMore(false)
        data.addAll(trainings)
        currentSize = data.size
        adapter.setResultData(searchType, totalItems, data, query)
    }

    private fun configureToolboxes() {
        currentPage = -1
        totalPages = -1
        totalItems = toolboxes.size
        adapter.setShouldLoadMore(false)
        data.addAll(toolboxes)
        currentSize = data.size
        adapter.setResultData(searchType, totalItems, data, query)
    }

    private fun configureList() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        adapter.setOnLoadMoreListener(this)
    }

    private fun updateRecyclerViewVisibility() {
        // The view references are checked before use, since this also runs from delayed callbacks.
        if (recyclerView != null && noData != null) {
            if (CollectionUtils.isEmpty(data)) {
                recyclerView.gone()
                noData.visible()
            } else {
                recyclerView.visible()
                noData.gone()
            }
        }
    }

    private fun setShouldLoadMoreIfNeeded() {
        adapter.setShouldLoadMore(currentPage < totalPages)
    }

    private fun getSearchObservable(): Observable<JSONObject> {
        // Asks for the page after the last one received, e.g. page 2 after page 1.
        return Search.search(query, currentPage + 1)
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .doOnNext { jsonObject ->
                    val pageData: SearchData? = gson.fromJson(jsonObject.toString(), SearchData::class.java)
                    pageData?.let {
                        it.articles?.let { articles ->
                            currentPage = articles.page
                            totalPages = articles.pagecount
                            if (articles.list != null && articles.list.isNotEmpty()) {
                                data.addAll(articles.list)
                            }
                        }
                    }
                }
                .doFinally {
                    // The adapter update runs 500 ms later on the view's thread, and it runs after
                    // both success and failure.
                    recyclerView.postDelayed({
                        adapter.setResultData(searchType, totalItems, data, query)
                        // Reports the newly appended range: with 20 rows held and 10 added, this
                        // is (20, 10), and currentSize then becomes 30.
                        adapter.moreDataLoaded(currentSize, data.size - currentSize)
                        currentSize = data.size
                        updateRecyclerViewVisibility()
                        setShouldLoadMoreIfNeeded()
                    }, 500)
                }
                .onErrorResumeNext { _ -> Observable.empty<JSONObject>() }
    }

    override fun onLoadMore() {
        // Once the last page is reached, no request is made and only the load-more flag and
        // visibility are refreshed.
        if (currentPage < totalPages) {
            manageObservable(getSearchObservable().subscribeWith(SimpleDisposableObserver()))
        } else {
            setShouldLoadMoreIfNeeded()
            updateRecyclerViewVisibility()
        }
    }
}
