/*
 * NotificationsFragment gets its view model in onViewCreated, connects the adapter and observes
 * two LiveData values. The first is the unread count, shown in the section header. The second is
 * the notification list, which drives the rows, whether more pages load and the empty state. A
 * first refresh asks for the unread count and page 0. Scrolling to the end loads the next page.
 * Item clicks arrive through EventBus only between onStart and onStop. Every Rx subscription is
 * handed to manageObservable.
 */
package com.cylelix.lom.wall.notifications

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.events.notifications.NotificationItemClickEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter
import com.cylelix.lom.views.NoDataView
import com.cylelix.lom.wall.notifications.items.NotificationSectionItem
import io.reactivex.rxjava3.kotlin.subscribeBy
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The learner's social notifications, newest first and page by page, under the number of unread
 * ones. Opening one marks it read and shows the comment it is about; the menu marks them all read.
 */
class NotificationsFragment : AbstractFragment(), SwipeRefreshLayout.OnRefreshListener, InfiniteAdapter.OnLoadMoreListener {

    private lateinit var viewModel: NotificationViewModel
    private val adapter = NotificationsAdapter()

    /**
     * Both views are looked up again on each access through requireView, so they must only be read
     * while the fragment has a view.
     */
    private val recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
    private val swipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipeRefreshLayout)

    override fun getLayoutResource(): Int = R.layout.fragment_notifications

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnLoadMoreListener(this)
        // Loading more stays off until the first page arrives with the total count.
        adapter.setShouldLoadMore(false)
        swipeRefreshLayout.setOnRefreshListener(this)

        viewModel.notificationNumber.observe(viewLifecycleOwner) { unread ->
            view.findViewById<NotificationSectionItem>(R.id.sectionView).bind(unread)
        }
        viewModel.notifications.observe(viewLifecycleOwner) { notifications ->
            adapter.setData(notifications)
            // With 20 of 45 notifications loaded, loading more stays on; once all 45 are loaded,
            // it turns off.
            adapter.setShouldLoadMore(notifications.size < viewModel.totalCount)
            val noDataView = view.findViewById<NoDataView>(R.id.noDataView)
            if (notifications.isEmpty()) noDataView.visible() else noDataView.gone()
        }
        // The spinner is turned on here because onRefresh is called from code and the swipe
        // gesture did not start it.
        swipeRefreshLayout.isRefreshing = true
        onRefresh()
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means notification clicks are handled
        // only while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun configureStyle() {
        requireView().setBackgroundColor(styleManager.colorForKey("search.background"))
        swipeRefreshLayout.setColorSchemeColors(styleManager.colorForKey("pullToRefresh.arrow"))
        requireView().findViewById<NoDataView>(R.id.noDataView).configure(null, R.drawable.ic_wall_mention,
                "wall.notification.noResults".localized(), null, null, null, null, styleManager.colorForKey("emptyState.picto"))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_menu_notifications, menu)
        menu.findItem(R.id.action_mark_all_read)?.let { DrawableUtils.tintMenuIcon(it, styleManager.colorForKey("navbar.icon.default")) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_mark_all_read) {
            // A successful request only redraws the rows so their read state shows; a failure is
            // just logged.
            manageObservable(viewModel.markAllNotificationsAsRead().subscribeBy(
                    onNext = { adapter.notifyDataSetChanged() },
                    onError = { LogUtils.e("markAllNotificationsAsRead ON ERROR : ${it.message}") }))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRefresh() {
        // doFinally checks the view because the request may end after the view is destroyed, when
        // requireView would throw.
        manageObservable(viewModel.retrieveUnreadNotificationsNumberAndRetrieveNotifications(0)
                .doFinally { view?.let { swipeRefreshLayout.isRefreshing = false } }
                .subscribeBy(onError = { LogUtils.e("notifications ON ERROR : ${it.message}") }))
    }

    override fun onLoadMore() {
        // The count is taken before the request so the new range can be computed: 20 rows before
        // and 35 after gives moreDataLoaded(20, 15). An error turns loading more off.
        val loaded = adapter.count
        manageObservable(viewModel.retrieveNotifications()
                .subscribeBy(
                        onNext = { adapter.moreDataLoaded(loaded, (viewModel.notifications.value?.size ?: loaded) - loaded) },
                        onError = { adapter.setShouldLoadMore(false) }))
    }

    /**
     * Shows the comment the notification is about and marks the notification read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotificationItemClickEvent) {
        val notification = event.notification
        // The read state is captured before the request, which may mark the notification read. The
        // unread count drops only on that change from unread to read: 3 becomes 2, and an unknown
        // count is treated as 1 and becomes 0, never less.
        val wasUnread = !notification.read
        manageObservable(viewModel.getCommentAndSetNotificationAsRead(notification)
                .doFinally {
                    adapter.notifyDataSetChanged()
                    if (wasUnread && notification.read) {
                        viewModel.notificationNumber.value = ((viewModel.notificationNumber.value ?: 1) - 1).coerceAtLeast(0)
                    }
                }
                .subscribeBy(onError = { LogUtils.e("open notification ON ERROR : ${it.message}") }))
    }

    override fun analyticsScreenViewName(): String = "Notifications"

    companion object {
        @JvmStatic
        fun newInstance() = NotificationsFragment()
    }
}
