/*
 * Runs the wall tab. A CommunicationViewModel holds the communications read from storage, and a
 * WallAdapter shows them with the unread notifications count. Loading has two steps: loadPage
 * fetches a page through Wall into Realm on an io thread, then finishLoading, on the main thread,
 * asks the view model to reread storage, and its observer pushes the list to the adapter and sets
 * the empty state. loadedPage and pageCount, set from each page received, decide whether the
 * adapter may ask for the next page through onLoadMore. In bookmarks mode, paging stays off.
 */
package com.cylelix.lom.wall

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter
import com.cylelix.lom.views.NoDataView
import com.cylelix.lom.wsTom.services.api.Social
import com.cylelix.lom.wsTom.services.api.Wall
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The wall tab: the featured communications' carousel, the notifications banner and the
 * communications, newest first, loaded page by page from the platform (pull to refresh reloads
 * them). The menu switches to the communications the learner bookmarked.
 */
class WallFragment : AbstractFragment(), SwipeRefreshLayout.OnRefreshListener, InfiniteAdapter.OnLoadMoreListener {

    private lateinit var viewModel: CommunicationViewModel
    private val adapter = WallAdapter()
    /**
     * Selects bookmarks or the whole wall, both for the stored query and for the empty-state text,
     * and blocks paging while true.
     */
    private var showBookmarks = false
    private var unreadNotifications = 0
    /**
     * Both start at 0, so paging stays off until a page has arrived; for example, loadedPage 2 of
     * pageCount 5 keeps paging on, and 5 of 5 turns it off.
     */
    private var loadedPage = 0
    private var pageCount = 0

    /**
     * Looked up through requireView on each access, so these throw while the fragment has no view;
     * the Rx callbacks check view before reaching them.
     */
    private val recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
    private val swipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipeRefreshLayout)

    override fun getLayoutResource(): Int = R.layout.fragment_wall

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(CommunicationViewModel::class.java)

        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.setItemMargin(resources.getDimensionPixelSize(R.dimen.wall_list_communication_padding))
        adapter.setOnLoadMoreListener(this)
        // Paging starts off, until a page has told how many pages there are.
        adapter.setShouldLoadMore(false)
        recyclerView.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener(this)

        viewModel.communications.observe(viewLifecycleOwner) { communications ->
            adapter.setData(communications, !showBookmarks, unreadNotifications)
            updateNoData(communications.isEmpty())
        }
        // What is stored shows at once, then the platform's wall replaces it.
        viewModel.updateCommunications(showBookmarks)
        // setRefreshing does not call the refresh listener, so onRefresh is called by hand after
        // showing the spinner.
        swipeRefreshLayout.isRefreshing = true
        onRefresh()
    }

    override fun configureStyle() {
        view?.setBackgroundColor(styleManager.colorForKey("search.background"))
        swipeRefreshLayout.setColorSchemeColors(styleManager.colorForKey("pullToRefresh.arrow"))
        requireView().findViewById<NoDataView>(R.id.noDataView).configure(null, R.drawable.ic_wall_comment,
                (if (showBookmarks) "wall.bookmarks.noResults" else "wall.noResults").localized(), null, null, null, null,
                styleManager.colorForKey("emptyState.picto"))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Guests get no menu, and so no way to switch to bookmarks.
        if (Learner.currentLearner().learnerLoggedAsGuest()) {
            return
        }
        inflater.inflate(R.menu.fragment_menu_wall, menu)
        menu.findItem(R.id.action_bookmarks)?.let { updateBookmarksItem(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_bookmarks) {
            showBookmarks = !showBookmarks
            updateBookmarksItem(item)
            configureStyle()
            // Leaving bookmarks turns paging back on only if pages remain.
            adapter.setShouldLoadMore(!showBookmarks && loadedPage < pageCount)
            viewModel.updateCommunications(showBookmarks)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updateBookmarksItem(item: MenuItem) {
        item.setIcon(if (showBookmarks) R.drawable.ic_wall_bookmark_selected else R.drawable.ic_wall_bookmark)
        DrawableUtils.tintMenuIcon(item, styleManager.colorForKey("navbar.icon.default"))
    }

    override fun onRefresh() {
        refreshUnreadNotifications()
        loadPage(1)
    }

    override fun onLoadMore() {
        loadPage(loadedPage + 1)
    }

    /**
     * Stores the page of the wall (the first one with the featured communications) and shows the
     * communications stored.
     */
    private fun loadPage(page: Int) {
        manageObservable(Observable.fromCallable {
            // use closes the Realm when the block ends, also when a call throws. On page 1 an
            // extra call with true as third argument comes first, and only the second call's
            // result is kept.
            RealmManager.realmForCurrentThread().use { realm ->
                if (page == 1) {
                    Wall.retrieveAndInsertCommunicationsSynchronous(1, PAGE_SIZE, true, false, realm)
                }
                // A null result becomes an empty list because fromCallable may not emit null;
                // onNext then sees no page and shows a network error.
                Wall.retrieveAndInsertCommunicationsSynchronous(page, PAGE_SIZE, false, page == 1, realm)?.let { listOf(it) } ?: listOf()
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = { pages ->
                            view ?: return@subscribeBy
                            val wallData = pages.firstOrNull()
                            if (wallData == null) {
                                // Without a page, loadedPage and pageCount keep their values, so
                                // paging is decided as before.
                                AlertsUtils.networkError()
                            } else {
                                // The page number is taken from the response, not from the
                                // request.
                                loadedPage = wallData.page
                                pageCount = wallData.pageCount
                            }
                            finishLoading(page)
                        },
                        onError = {
                            LogUtils.e("wall page $page ON ERROR : ${it.message}")
                            view ?: return@subscribeBy
                            finishLoading(page)
                        }))
    }

    private fun finishLoading(page: Int) {
        swipeRefreshLayout.isRefreshing = false
        // Only onLoadMore asks for pages after the first, so the adapter's more-data call is made
        // only for loads it started.
        if (page > 1) {
            adapter.moreDataLoadedFix(adapter.count, 0)
        }
        adapter.setShouldLoadMore(!showBookmarks && loadedPage < pageCount)
        // Runs after failures too, so what storage holds is still shown.
        viewModel.updateCommunications(showBookmarks)
    }

    private fun refreshUnreadNotifications() {
        val learner = Learner.currentLearner()
        // Guests and a disabled social API make no request, and the last count stays.
        if (learner.learnerLoggedAsGuest() || AppConfig.sharedInstance().disableSocialApi()) {
            return
        }
        // The count goes to the preferences even when the view is gone; only the adapter update
        // needs the view.
        manageObservable(Social.getNotificationsUnreadNumber().subscribeBy(
                onNext = {
                    unreadNotifications = it.response.count
                    PreferencesUtils["unreadCommunicationsCount"] = unreadNotifications
                    view ?: return@subscribeBy
                    adapter.setData(viewModel.communications.value.orEmpty(), !showBookmarks, unreadNotifications)
                },
                onError = { LogUtils.e("getNotificationsUnreadNumber ON ERROR : ${it.message}") }))
    }

    private fun updateNoData(empty: Boolean) {
        // Nothing to update once the view is destroyed.
        val noDataView = view?.findViewById<NoDataView>(R.id.noDataView) ?: return
        // The carousel and the notifications banner are enough not to look empty.
        if (empty && adapter.count == 0) noDataView.visible() else noDataView.gone()
    }

    override fun showTabs(): Boolean = true

    override fun tabItem(): BottomNavigationItemDescription = BottomNavigationItemDescription.WALL

    override fun analyticsScreenViewName(): String = "Wall"

    companion object {
        /**
         * Communications asked for per page request.
         */
        private const val PAGE_SIZE = 20

        @JvmStatic
        fun newInstance() = WallFragment()
    }
}
