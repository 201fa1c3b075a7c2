/*
 * Provides a search screen with one tab per enabled search type, a query field that searches as
 * the user types, and a paged results list. Text changes pass through the reactive pipeline built
 * in editTextSearchObservable, which filters and debounces them, runs the view model's network
 * search off the main thread and then calls updateAdapterData to push the view model's results
 * into the adapter. The view model holds the query, search type, accumulated results and paging
 * counters, and every path that changes the screen (tabs, clear button, connectivity, load more)
 * ends in updateAdapterData. Lifecycle order matters: the search subscription and connectivity
 * listener start in onStart, and launch arguments are applied in onResume so that the text they
 * set is already being observed.
 */
package com.cylelix.lom.search.list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.NetworkInfo.State
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding4.widget.textChanges
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.extensions.dismissKeyboard
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.moveCursorToEnd
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.home.ActionBarController
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.search.SearchViewModel
import com.cylelix.lom.search.learningObject.SearchPageResponse
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.network.ConnectivityPredicate
import com.cylelix.lom.utils.network.ReactiveNetwork
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_search_tabs.*
import java.util.concurrent.TimeUnit

class SearchFragment : AbstractFragment(), InfiniteAdapter.OnLoadMoreListener {

    /**
     * Fragment-scoped view model, created lazily on first access of viewModel.
     */
    private val viewModelDelegate = viewModels<SearchViewModel>()
    val viewModel: SearchViewModel get() = viewModelDelegate.value

    private var networkSubscription: Disposable? = null
    private val adapter = SearchV2Adapter()
    /**
     * Starts true so the screen assumes it is online until the first connectivity event says
     * otherwise; it only flips on real transitions, which keeps the enable and disable work in the
     * listener from repeating.
     */
    private var hasNetwork = true

    override fun analyticsScreenViewName(): String? {
        return "Search"
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_search_tabs
    }

    override fun showTabs(): Boolean {
        return true
    }

    override fun tabItem(): BottomNavigationItemDescription {
        return BottomNavigationItemDescription.SEARCH
    }

    override fun leftButtonMode(): ActionBarController.LeftButtonMode {
        // The left action bar button depends on a remote configuration flag rather than on
        // navigation state.
        return if (ConfigurationManager.get().customHomePageEnabled) ActionBarController.LeftButtonMode.HOME else ActionBarController.LeftButtonMode.HIDDEN
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears any search state held by the view model whenever the fragment is created.
        viewModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureTabs()
        configureList()
    }

    // region Lifecycle

    override fun onStart() {
        super.onStart()
        configureSearch()
        startListeningForConnectivity()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but the arguments are cleared after first use, so launch arguments
        // are applied only once.
        prepopulateSearchIfNeeded()
    }

    override fun onPause() {
        UIUtils.hideSoftKeyboard(searchEditText)
        super.onPause()
    }

    override fun onStop() {
        stopListeningForConnectivity()
        super.onStop()
    }
    // endregion

    private fun prepopulateSearchIfNeeded() {
        if (arguments != null) {
            // The 100 ms delay lets the tabs and text watcher finish setting up first; the view
            // check skips the work if the view was destroyed in the meantime.
            searchEditText.postDelayed({
                view ?: return@postDelayed
                viewModel.searchType = requireArguments().getParcelable<SearchType>(ARG_TYPE) ?: SearchType.TRAININGS
                (0 until tabLayout.tabCount).mapNotNull { tabLayout.getTabAt(it) }
                    .firstOrNull { it.tag == viewModel.searchType }?.select()
                // Setting the text emits through the text-change pipeline, so a query longer than
                // two characters starts a search.
                searchEditText.setText(requireArguments().getString(ARG_QUERY))
                // Clearing the arguments stops later resumes from overwriting what the user typed.
                arguments = null
            }, 100)
        }
    }

    override fun configureStyle() {
        requireView().setBackgroundColor(styleManager.colorForKey("search.background"))
        searchEditText.style("search.header.query.enabled.text")
        searchEditText.setTextColor(DrawableUtils.getEnabledDisabledColors(styleManager,
            "search.header.query.enabled.text",
            "search.header.query.disabled.text")
        )
        searchEditText.setHintTextColor(DrawableUtils.getEnabledDisabledColors(styleManager,
            "search.header.query.enabled.placeholder.text",
            "search.header.query.disabled.placeholder.text")
        )
        searchInputLayout.setBoxBackgroundColor(styleManager.colorForKey("search.header.query.background"))
        val gradientDrawable = DrawableUtils.getGradientDrawable(
                styleManager.colorForKey("search.header.background1"),
                styleManager.colorForKey("search.header.background2"),
                GradientDrawable.Orientation.LEFT_RIGHT)
        searchLayout.background = gradientDrawable
        val tabLayout = tabLayout
        tabLayout.setBackgroundColor(styleManager.colorForKey("search.tabs.background"))
        tabLayout.setSelectedTabIndicatorColor(styleManager.colorForKey("search.tabs.underline"))
        tabSeparator.setBackgroundColor(styleManager.colorForKey("search.detail.footer.separator"))
        noData.configure(R.drawable.ic_empty_state_search)
        loadingProgress.setAnimation(R.raw.animation_login_loading)
        DrawableUtils.tintLottie(loadingProgress, styleManager.colorForKey("search.mainLoader.color"))
    }

    private fun configureTabs() {
        // add tabs
        SearchType.values().forEach {
            if (it.isEnabled()) {
                // Only enabled types get a tab; each tab's tag holds its SearchType, which
                // onTabSelected later casts back. The tab matching the view model's current type
                // starts selected.
                tabLayout.addTab(tabLayout.newTab().setTag(it).setIcon(it.icon), it.intValue == viewModel.searchType.intValue)
            }
        }
        // style tabs
        for (i in 0..tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.icon?.setTint(styleManager.colorForKey("search.tabs.picto.enabled"))
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    viewModel.reset()
                    viewModel.searchType = tab.tag as SearchType
                    updateAdapterData()
                    recyclerView.scrollToPosition(0)
                    // Re-setting the same text makes the text-change stream emit again, so the
                    // current query is searched again with the newly selected type.
                    searchEditText.setText(searchEditText.text.toString())
                    searchEditText.moveCursorToEnd()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun configureList() {
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        // The no-data layout replaces the list whenever the adapter is empty.
        recyclerView.setEmptyView(noDataLayout)
        recyclerView.adapter = adapter
        // The adapter calls onLoadMore when the user reaches the end of the list.
        adapter.setOnLoadMoreListener(this)
    }

    private fun configureSearch() {
        searchEditText.hint = "globals.menu.search".localized()
        // The clear icon resets results; setting empty text also reaches the empty-query branch of
        // the pipeline.
        searchInputLayout.setEndIconOnClickListener {
            viewModel.reset()
            searchEditText.setText("")
            updateAdapterData()
        }

        // Each emission means a search page arrived; success, completion and error all hide the
        // loader so it never stays on screen.
        manageObservable(editTextSearchObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(object : SimpleDisposableObserver<SearchPageResponse>() {
                override fun onNext(responseData: SearchPageResponse) {
                    hideMainLoader()
                    updateAdapterData()
                }

                override fun onComplete() {
                    hideMainLoader()
                }

                override fun onError(e: Throwable) {
                    hideMainLoader()
                }
            }))

        searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchEditText.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search key only dismisses the keyboard, because searching is already driven
                // by text changes; returning true consumes the action.
                searchEditText.dismissKeyboard()
                return@setOnEditorActionListener true
            }

            false
        }

        // Focuses the field and forces the keyboard open after 500 ms, once the view has settled,
        // unless the view is gone by then.
        searchEditText.postDelayed({
            view ?: return@postDelayed
            searchEditText.requestFocus()
            val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }, 500)
    }

    private fun editTextSearchObservable(): Observable<SearchPageResponse> {
        // textChanges emits the current text on subscribe; skipInitialValue drops it so
        // subscribing alone does not start a search. An empty query clears results right away,
        // skipping the length filter and debounce. Only queries longer than two characters go on:
        // "ab" is dropped and "abc" passes. The debounce keeps only the last text after 500 ms of
        // quiet, so typing "abc" then "abcd" quickly searches only "abcd". switchMap drops a
        // pending request when a newer query arrives. After an error, onErrorResumeNext subscribes
        // to a freshly built pipeline, so the field keeps searching.
        return searchEditText.textChanges()
                .skipInitialValue()
                .doOnNext { query: CharSequence ->
                    if (TextUtils.isEmpty(query)) {
                        viewModel.reset()
                        updateAdapterData()
                    }
                }
                .filter { query: CharSequence -> query.length > 2 }
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { query: CharSequence ->
                    showMainLoader()
                    viewModel.reset()
                    viewModel.query = query.toString()
                }
                .observeOn(Schedulers.io())
                .switchMap { query: CharSequence? ->
                    viewModel.networkSearchObservable(query.toString(), viewModel.searchType)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    hideMainLoader()
                    updateAdapterData()
                }
                .onErrorResumeNext {
                    // restart listening to the text field after a failure
                    editTextSearchObservable()
                }
    }

    private fun showMainLoader() {
        // Hides both the list and the empty state so only the loading animation shows during a
        // search.
        noDataLayout.gone()
        recyclerView.gone()
        loadingProgressLayout.visible()
        loadingProgress.playAnimation()
    }

    private fun hideMainLoader() {
        loadingProgress.pauseAnimation()
        loadingProgressLayout.gone()
    }

    private fun updateAdapterData() {
        with(viewModel) {
            // The current field text is passed along with the type and results.
            adapter.setResultData(searchType, searchResults.value, searchEditText.text.toString())
            // Only the tail past currentSize counts as new rows: with currentSize 20 and 35
            // results, rows 20 to 34 are reported and currentSize becomes 35. When currentSize is
            // 0, the whole list counts as new.
            adapter.moreDataLoaded(currentSize, searchResults.value!!.size - currentSize)
            currentSize = searchResults.value!!.size
        }

        setShouldLoadMoreIfNeeded()
        updateNoData()
    }

    private fun updateNoData() {
        // Offline always shows the no-network image; online shows the initial search image before
        // any search has started, a no-results caption when a search returned nothing, and an
        // empty configuration once there are results.
        if (hasNetwork) {
            if (!viewModel.hasStarted) {
                noData.configure(R.drawable.ic_empty_state_search)
            } else if (viewModel.currentSize == 0) {
                noData.configure(0, "SearchViewController.noResults.caption".localized())
            } else {
                noData.configure()
            }
        } else {
            noData.configure(R.drawable.ic_no_network)
        }
    }

    private fun startListeningForConnectivity() {
        // Watches connectivity on an IO thread and keeps only connected and disconnected events,
        // which are handled on the main thread because they touch views.
        networkSubscription = ReactiveNetwork.observeNetworkConnectivity(requireContext().applicationContext)
                .subscribeOn(Schedulers.io())
                .filter(ConnectivityPredicate.hasState(State.CONNECTED, State.DISCONNECTED))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { connectivity ->
                    when (connectivity.state()) {
                        State.CONNECTED -> {
                            // Back online
                            if (!hasNetwork) {
                                hasNetwork = true
                                // Re-setting the text re-runs the pending query through the
                                // text-change pipeline once the device is back online.
                                searchEditText.setText(searchEditText.text)
                                searchEditText.moveCursorToEnd()
                                searchEditText.isEnabled = true
                                searchInputLayout.isEnabled = true
                                tabLayout.isEnabled = true
                                // style tabs
                                for (i in 0..tabLayout.tabCount) {
                                    tabLayout.getTabAt(i)?.icon?.setTint(styleManager.colorForKey("search.tabs.picto.enabled"))
                                    tabLayout.getTabAt(i)?.view?.isEnabled = true
                                }
                                // View.foreground exists only from API 23, so older devices skip
                                // the overlay.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    tabLayout.foreground = null
                                    searchLayout.foreground = null
                                }
                            }
                        }
                        State.DISCONNECTED -> {
                            // Gone offline
                            if (hasNetwork) {
                                hasNetwork = false
                                // Going offline drops the current results and disables the query
                                // field and tabs until connectivity returns.
                                viewModel.reset()
                                updateAdapterData()
                                searchEditText.isEnabled = false
                                searchInputLayout.isEnabled = false
                                tabLayout.isEnabled = false
                                // style tabs
                                for (i in 0..tabLayout.tabCount) {
                                    tabLayout.getTabAt(i)?.icon?.setTint(styleManager.colorForKey("search.tabs.picto.disabled"))
                                    tabLayout.getTabAt(i)?.view?.isEnabled = false
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // A nearly transparent gray overlay (alpha 10 of 255) dims the
                                    // tabs and header while they are disabled.
                                    tabLayout.foreground = DrawableUtils.getRectangularDrawable(Color.GRAY).apply { alpha = 10 }
                                    searchLayout.foreground = DrawableUtils.getRectangularDrawable(Color.GRAY).apply { alpha = 10 }
                                }
                            }
                        }
                        else -> {
                            // Any other state counts as offline
                            hasNetwork = false
                        }
                    }

                    // Runs for every event, so the empty state always reflects the latest
                    // connectivity.
                    updateNoData()
                }
    }

    private fun stopListeningForConnectivity() {
        // Paired with startListeningForConnectivity in onStart, so the listener only runs while
        // the fragment is started.
        if (networkSubscription != null && networkSubscription?.isDisposed == false) {
            networkSubscription!!.dispose()
        }
    }

    override fun onLoadMore() {
        if (viewModel.hasMoreData) {
            // Requests the next page for the current field text and type; the view model
            // accumulates the results, and updateAdapterData appends only the new rows.
            manageObservable(viewModel.networkSearchObservable(searchEditText.text.toString(), viewModel.searchType)
                .subscribeWith(object : SimpleDisposableObserver<SearchPageResponse>() {
                    override fun onNext(responseData: SearchPageResponse) {
                        updateAdapterData()
                    }
                }))
        } else {
            // When there is no more data, the adapter is told to stop asking for more.
            setShouldLoadMoreIfNeeded()
        }
    }

    private fun setShouldLoadMoreIfNeeded() {
        adapter.setShouldLoadMore(viewModel.hasMoreData)
    }

    companion object {
        private const val ARG_QUERY = "arg_query"
        private const val ARG_TYPE = "arg_type"

        /**
         * Generates overloads for Java callers; both arguments are applied later by
         * prepopulateSearchIfNeeded, and a null query leaves the field empty.
         */
        @JvmOverloads
        fun newInstance(query: String? = null, type: SearchType = SearchType.TRAININGS): SearchFragment {
            return SearchFragment().apply {
                arguments = bundleOf(
                        ARG_QUERY to query,
                        ARG_TYPE to type)
            }
        }
    }
}
